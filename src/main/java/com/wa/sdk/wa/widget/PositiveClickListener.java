/*
 * Forwards a tap on the dialog's positive button to its stored listener with BUTTON_POSITIVE,
 * reading the field at tap time; it does not dismiss the dialog.
 */
package com.wa.sdk.wa.widget;

import android.app.AlertDialog;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final CustomDialog dialog;

    PositiveClickListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
        }
    }
}
