/*
 * Forwards a view tap to the held WAAccountActivity's popBack, the same step its back key takes.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final WAAccountActivity activity;

    BackClickListener(WAAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popBack();
    }
}
