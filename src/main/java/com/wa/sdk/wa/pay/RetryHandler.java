/*
 * Handles the delayed what-1 messages queued by WAPayReporter.retryReport, whose obj is an order
 * id. It resubmits the memory-cached report for that order.
 */
package com.wa.sdk.wa.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.wa.sdk.pay.model.WAPayReportBean;

@SuppressLint({"HandlerLeak"})
class RetryHandler extends Handler
{
  final WAPayReporter reporter;

  RetryHandler(WAPayReporter reporter)
  {
    this.reporter = reporter;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    case 1:
      WAPayReportBean bok = (WAPayReportBean)this.reporter.memoryCache.get(paramMessage.obj);
      // Nothing is sent if the order left the memory cache before the delay ran out.
      if (bok != null)
        this.reporter.reportPurchase(bok, true, null);
    }
  }
}
