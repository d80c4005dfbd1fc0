/*
 * When connectivity returns, resubmits every report held in the reporter's memory cache. Orders
 * that already have a pending retry message in the retry handler are skipped.
 */
package com.wa.sdk.wa.pay;

import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.Set;

class ReconnectReportObserver extends WANetworkObserver
{
  final WAPayReporter reporter;

  ReconnectReportObserver(WAPayReporter reporter)
  {
    this.reporter = reporter;
  }

  @Override
  public void onNetworkStateChanged(boolean flag, NetworkInfo networkinfo, NetworkInfo networkinfo1)
  {
    if(flag && !reporter.memoryCache.isEmpty())
    {
      for (String s : (Set<String>) reporter.memoryCache.keySet())
      {
        // Skipping orders with a queued retry keeps the same report from being sent twice.
        if(!reporter.retryHandler.hasMessages(1, s))
        {
          reporter.reportPurchase((WAPayReportBean)reporter.memoryCache.get(s), true, null);
        }
      }
    }
  }
}
