/*
 * Handles the auto-scroll toggle of a LogFragment. It stores the flag for the fragment's log type
 * in WALogcat and jumps to the end of the list when the flag is switched on.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.widget.CompoundButton;

import com.wa.sdk.wa.common.logcat.WALogcat;

class AutoScrollCheckListener implements CompoundButton.OnCheckedChangeListener {

    final LogFragment fragment;

    AutoScrollCheckListener(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (fragment.type) {
            case 1:
                WALogcat.getInstance().setLogAutoScroll(checked);
                break;
            case 2:
                WALogcat.getInstance().setSpannedLogAutoScroll(checked);
                break;
        }
        if (checked) {
            // Passing the row count, one past the last index, moves the list to its end.
            fragment.listView.setSelection(fragment.adapter.getCount());
        }
    }

}
