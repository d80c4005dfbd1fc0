/*
 * Reloads from page 1. LoadAppsTask clears the old rows when the list reports that it is
 * refreshing.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import com.wa.sdk.wa.widget.pullview.OnRefreshListener;

class RefreshListener implements OnRefreshListener {
    final AppWallFragment fragment;

    RefreshListener(AppWallFragment appWallFragment) {
        this.fragment = appWallFragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.loadApps(1);
    }
}
