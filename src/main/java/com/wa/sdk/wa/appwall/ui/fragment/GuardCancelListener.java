/*
 * When the user cancels the guard dialog, stores false under "wa_sdk_extend_show_guard", so
 * MainFragment.showGuardIfNeeded no longer schedules the dialog.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.content.DialogInterface;

class GuardCancelListener implements DialogInterface.OnCancelListener {

    final GuardRunnable guardRunnable;

    GuardCancelListener(GuardRunnable guardRunnable) {
        this.guardRunnable = guardRunnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        guardRunnable.prefHelper.saveBoolean("wa_sdk_extend_show_guard", false);
    }
}
