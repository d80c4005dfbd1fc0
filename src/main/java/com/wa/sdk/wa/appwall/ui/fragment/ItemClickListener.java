/*
 * Does nothing on list-level row clicks. App rows report their clicks through the adapter's
 * OnAppItemClickListener chain instead.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AppWallFragment fragment;

    ItemClickListener(AppWallFragment appWallFragment) {
        this.fragment = appWallFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
