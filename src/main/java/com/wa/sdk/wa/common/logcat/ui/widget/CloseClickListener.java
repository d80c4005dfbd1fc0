/*
 * Click listener that cancels the DetailDialog it was built with, whatever view it is attached to.
 */
package com.wa.sdk.wa.common.logcat.ui.widget;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final DetailDialog dialog;

    CloseClickListener(DetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
