/*
 * Requests the page after the last one parsed; with page at 2, a load-more asks for page 3.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import com.wa.sdk.wa.widget.pullview.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {
    final AppWallFragment fragment;

    LoadMoreListener(AppWallFragment appWallFragment) {
        this.fragment = appWallFragment;
    }

    @Override
    public void onLoadMore() {
        this.fragment.loadApps(this.fragment.page + 1);
    }
}
