/*
 * Click handler for the detail page that asks the hosting WAApwActivity to pop back to the
 * previous fragment on its stack; outside that activity, or once detached, a tap does nothing.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.wa.sdk.wa.appwall.ui.activity.WAApwActivity;

class DetailClickListener implements View.OnClickListener {

    final DetailFragment detailFragment;

    DetailClickListener(DetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = detailFragment.getActivity();
        if(activity instanceof WAApwActivity){
            ((WAApwActivity)activity).popBack();
        }
    }
}
