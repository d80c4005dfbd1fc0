/*
 * Clears the WALogcat buffer that matches the fragment's type and then refreshes the list.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.view.View;

import com.wa.sdk.wa.common.logcat.WALogcat;

class ClearLogClickListener implements View.OnClickListener {

    final LogFragment fragment;

    ClearLogClickListener(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (fragment.type) {
            case 1:
                WALogcat.getInstance().clearLogs();
                break;
            case 2:
                WALogcat.getInstance().clearSpannedLogs();
                break;
        }
        // If the fragment has no adapter yet, only the buffer is cleared.
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

}
