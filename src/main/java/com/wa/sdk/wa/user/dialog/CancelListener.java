/*
 * Forwards a cancel of the login dialog, such as one from the close button, to the caller's
 * callback as onCancel, if one is set.
 */
package com.wa.sdk.wa.user.dialog;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final LoginDialog dialog;

    CancelListener(LoginDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onCancel();
        }

    }
}
