/*
 * When the login dialog appears, shows its spinner and asks WAAccountManager.checkLogin for login
 * types if the grid has no entries; otherwise it hides the spinner. The reply goes to
 * LoginTypeCallback, which fills the grid and hides the spinner.
 */
package com.wa.sdk.wa.user.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.wa.sdk.wa.user.WAAccountManager;

class DialogShowListener implements DialogInterface.OnShowListener {
    final LoginDialog dialog;

    DialogShowListener(LoginDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onShow(DialogInterface dialog) {
        // 列表数据
        if (this.dialog.adapter.isEmpty()) {
            this.dialog.progressBar.setVisibility(View.VISIBLE);
            // 如果列表中没有数据
            WAAccountManager.getInstance().checkLogin(new LoginTypeCallback(this));
        } else {
            this.dialog.progressBar.setVisibility(View.GONE);
        }
    }
}
