/*
 * Handler that turns a queued message into a one-page step of a BannerView, on the thread of the
 * looper it is given.
 */
package com.wa.sdk.wa.appwall.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 advances the banner one page. BannerView queues it 5000 ms ahead and queues the next
 * one once the page has settled.
 */
class AutoScrollHandler extends Handler {

    final BannerView view;

    AutoScrollHandler(BannerView view, Looper looper) {
        super(looper);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what == 1 does anything; messages with any other id have no effect.
        if (msg.what == 1) {
            // Past the last page the looping adapter shows the copy of the first, and the idle
            // jump then wraps to the real first page.
            view.scrollToPosition(view.pageControl.getCurrentPage() + 1, true);
        }
    }
}
