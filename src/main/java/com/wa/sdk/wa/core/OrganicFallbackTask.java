/*
 * Fallback that waits 60 seconds on an executor thread. Then, unless the deferred-link callback
 * has already claimed deferredLinkHandled, it reports an organic install with an empty link.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import java.util.Map;

class OrganicFallbackTask implements Runnable {
  final CampaignHelper helper;
  final Context context;

  OrganicFallbackTask(CampaignHelper helper, Context context) {
    this.helper = helper;
    this.context = context;
  }

  @Override
  public void run() {
    try {
      // Reports an organic install if no deferred link arrived within a minute
      Thread.sleep(60000L);
      // This is the same compareAndSet the callback uses, so only one of them reports.
      if(this.helper.deferredLinkHandled.compareAndSet(false, true)){

        Map campaignParam = this.helper.buildParams(this.context, DeeplinkType.ORGANIC, "");
        this.helper.reportCampaign(this.context, campaignParam);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
      // Interrupted before reporting, so nothing is sent and the busy flag is cleared.
      this.helper.markIdle();
    }
  }
}
