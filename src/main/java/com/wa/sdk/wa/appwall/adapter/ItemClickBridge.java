/*
 * Forwards a row click from an AppItemView to the listener currently stored on its AppListAdapter.
 * While no listener is set, the click does nothing.
 */
package com.wa.sdk.wa.appwall.adapter;

import android.view.View;

class ItemClickBridge implements OnAppItemClickListener {
    final AppListAdapter adapter;

    ItemClickBridge(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View v, int position) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(v, position);
        }
    }
}
