/*
 * Clears the dialog's processing flag on the main thread when message code 0 arrives, which
 * markProcessing posts one second after a tap.
 */
package com.wa.sdk.wa.pay.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResetHandler extends Handler{
    final PayDialog dialog;

    public ResetHandler(PayDialog dialog) {
        super(Looper.getMainLooper());
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dialog.clearProcessing();
                break;
        }
        super.handleMessage(msg);
    }
}
