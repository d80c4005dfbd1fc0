/*
 * Pay component that forwards purchases and product queries to the PayManager singleton and
 * initializes PayReportManager. Activity results are never consumed and onDestroy does nothing.
 */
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
  public void initialize(Context context, WACallback callback)
  {
    // The callback is never invoked here.
    PayReportManager.getInstance().init(context);
  }

  @Override
  public boolean isPayServiceAvailable(Context context)
  {
    // Reports availability whenever the component factory can create a component for these keys.
    return (WAIPay)WAComponentFactory.createComponent("WINGA", "PAY") != null;
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    return false;
  }

  @Override
  public void onDestroy()
  {
  }

  @Override
  public void pay(Activity activity, String productId, String extInfo, WACallback callback)
  {
    PayManager.getInstance().pay(activity, productId, extInfo, callback);
  }

  @Override
  public void queryInventory(WACallback callback)
  {
    PayManager.getInstance().queryProducts(callback);
  }
}
