/*
 * Forwards taps on the floating logcat button to WALogcat.onFlowButtonClick.
 */
package com.wa.sdk.wa.common.logcat;

import android.view.View;

class LogcatButtonListener implements View.OnClickListener {

    final WALogcat logcat;

    LogcatButtonListener(WALogcat logcat) {
        this.logcat = logcat;
    }

    @Override
    public void onClick(View v) {
        logcat.onFlowButtonClick();
    }

}
