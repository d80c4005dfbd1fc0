package com.wa.sdk.wa.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;

public class WASdkPay extends WAIPay
{
  @Override
  public void initialize(Context paramContext, WACallback paramWACallback)
  {
    PayReportManager.getInstance().init(paramContext);
  }

  @Override
  public boolean isPayServiceAvailable(Context paramContext)
  {
    return (WAIPay)WAComponentFactory.createComponent("WINGA", "PAY") != null;
  }

  @Override
  public boolean onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    return false;
  }

  @Override
  public void onDestroy()
  {
  }

  @Override
  public void pay(Activity paramActivity, String paramString1, String paramString2, WACallback paramWACallback)
  {
    PayManager.getInstance().pay(paramActivity, paramString1, paramString2, paramWACallback);
  }

  @Override
  public void queryInventory(WACallback paramWACallback)
  {
    PayManager.getInstance().queryProducts(paramWACallback);
  }
}
