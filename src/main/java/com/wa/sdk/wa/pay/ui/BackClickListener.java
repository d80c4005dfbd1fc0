/*
 * Cancels the payment dialog when the back view is clicked, which in turn runs its cancel
 * listener.
 */
package com.wa.sdk.wa.pay.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PayDialog dialog;

    BackClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
