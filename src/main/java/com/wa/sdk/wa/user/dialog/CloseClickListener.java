/*
 * Cancels the login dialog when its close button is tapped, which then fires CancelListener.
 */
package com.wa.sdk.wa.user.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    CloseClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
