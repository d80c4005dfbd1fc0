/*
 * Runs on a background thread started by WAPayReporter.initialize. It reads every report JSON
 * saved in the disk cache, restores each one into the memory cache and resubmits it with retry
 * enabled.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.Map;

class CachedReportLoader implements Runnable
{
  final WAPayReporter reporter;

  CachedReportLoader(WAPayReporter reporter)
  {
    this.reporter = reporter;
  }

  @Override
  public void run()
  {
    Map<String, ?> map = reporter.diskCache.getAll();
    for (String s : map.keySet())
    {
      String s1 = (String) map.get(s);
      if(!StringUtil.isEmpty(s1))
      {
        WAPayReportBean bean = WAPayReportBean.fromJSON(s1);
        // Entries that yield no bean are skipped and stay in the disk cache.
        if(bean != null)
        {
          reporter.saveToMemoryCache(bean);
          reporter.reportPurchase(bean, true, null);
        }
      }
    }
  }
}
