/*
 * Delayed task, posted by MainFragment, that opens a GuardDialog with a GuardCancelListener; it
 * keeps the preference helper so that listener can clear the show-guard flag.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.support.v4.app.FragmentActivity;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.wa.appwall.widget.GuardDialog;

class GuardRunnable implements Runnable {

    final MainFragment mainFragment;

    final WASharedPrefHelper prefHelper;

    GuardRunnable(MainFragment mainFragment, WASharedPrefHelper prefHelper) {
        this.mainFragment = mainFragment;
        this.prefHelper = prefHelper;
    }

    @Override
    public void run() {
        FragmentActivity context = mainFragment.getActivity();
        // The task runs 500 ms after it is posted, and the fragment may have been detached by
        // then; in that case no dialog is shown.
        if(context != null){
            new GuardDialog(context, new GuardCancelListener(this)).show();
        }
    }
}
