/*
 * On dialog cancel, clears the static single-dialog reference so a new dialog can be shown, then
 * notifies the caller's callback if one was given.
 */
package com.wa.sdk.wa.pay.ui;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final PayDialog dialog;

    CancelListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        PayDialog.instance = null;
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
    }
}
