/*
 * Cancel listener attached to the loading dialog shown during an account switch; it holds the
 * fragment, but its onCancel takes no action.
 */
package com.wa.sdk.wa.user.ui.switchaccount;

import android.content.DialogInterface;

class SwitchCancelListener implements DialogInterface.OnCancelListener {
    final SwitchAccountFragment fragment;

    SwitchCancelListener(SwitchAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
