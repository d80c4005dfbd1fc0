/*
 * Tapping the more page pushes a new DetailFragment through pushFragment, which acts only when
 * WAApwActivity hosts the fragment.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

    final MoreFragment moreFragment;

    MoreClickListener(MoreFragment moreFragment) {
        this.moreFragment = moreFragment;
    }

    @Override
    public void onClick(View v) {
        moreFragment.pushFragment(new DetailFragment());
    }
}
