/*
 * Ends the pay throttle: a message with what 0, posted by PayManager.startFrequencyLimit, clears
 * the limit on the main looper, and other messages are ignored.
 */
package com.wa.sdk.wa.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PayFrequencyHandler extends Handler {

    final PayManager payManager;

    public PayFrequencyHandler(PayManager payManager) {
        super(Looper.getMainLooper());
        this.payManager = payManager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                payManager.clearFrequencyLimit();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
