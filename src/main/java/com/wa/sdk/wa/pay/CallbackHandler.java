/*
 * Runs on the main looper and, on message code 256, asks the owning report manager to check
 * pending payment reports; any other code only reaches the base handler.
 */
package com.wa.sdk.wa.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
class CallbackHandler extends Handler {
    final PayReportManager owner;

    public CallbackHandler(PayReportManager owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256: {
                owner.checkReport();
            }
            break;
        }
        super.handleMessage(msg);
    }
}
