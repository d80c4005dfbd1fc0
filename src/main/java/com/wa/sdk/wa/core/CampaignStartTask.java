package com.wa.sdk.wa.core;

import android.content.Context;

/**
 * Runs fetchDeferredLink on the executor thread instead of the caller's thread.
 */
class CampaignStartTask implements Runnable {
    final CampaignHelper helper;
    final Context context;

    CampaignStartTask(CampaignHelper paramCampaignHelper, Context paramContext) {
        this.helper = paramCampaignHelper;
        this.context = paramContext;
    }

    @Override
    public void run() {
        this.helper.fetchDeferredLink(this.context);
    }
}
