/*
 * Runnable that calls CampaignHelper.fetchDeferredLink on the executor, so the first-time install
 * report starts off the caller's thread.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

class CampaignStartTask implements Runnable {
    final CampaignHelper helper;
    final Context context;

    CampaignStartTask(CampaignHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void run() {
        this.helper.fetchDeferredLink(this.context);
    }
}
