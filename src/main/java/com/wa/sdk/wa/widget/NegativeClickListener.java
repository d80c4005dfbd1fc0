/*
 * Forwards a tap on the dialog's negative button to its stored listener with BUTTON_NEGATIVE,
 * reading the field at tap time; it does not dismiss the dialog.
 */
package com.wa.sdk.wa.widget;

import android.app.AlertDialog;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final CustomDialog dialog;

    NegativeClickListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
        }
    }
}
