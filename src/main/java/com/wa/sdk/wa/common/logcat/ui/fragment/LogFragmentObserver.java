/*
 * Refreshes a LogFragment's list when WALogcat reports a new line, but only for the buffer the
 * fragment shows. onLog serves type 1 and onUpdate serves type 2. Each scrolls to the end when
 * that buffer's auto-scroll flag is on.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.common.logcat.observer.LogObserver;

class LogFragmentObserver extends LogObserver {

    final LogFragment fragment;

    LogFragmentObserver(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLog(CharSequence charSequence) {
        // The adapter is null until the fragment's view is first created, so earlier events are
        // ignored.
        if (0x1 == fragment.type && fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
            if (WALogcat.getInstance().isLogAutoScroll()) {
                // The row count, one past the last index, keeps the newest line in view.
                fragment.listView.setSelection(fragment.adapter.getCount());
            }
        }
    }

    @Override
    public void onUpdate(CharSequence charSequence) {
        if (0x2 == fragment.type && fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
            if (WALogcat.getInstance().isSpannedLogAutoScroll()) {
                fragment.listView.setSelection(fragment.adapter.getCount());
            }
        }
    }
}
