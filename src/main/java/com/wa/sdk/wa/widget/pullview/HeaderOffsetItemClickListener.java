package com.wa.sdk.wa.widget.pullview;

import android.view.View;
import android.widget.AdapterView;

/**
 * Internal listener to intercept item clicks to account for the header views
 */
class HeaderOffsetItemClickListener implements AdapterView.OnItemClickListener {

	final BasePullListView listView;

	HeaderOffsetItemClickListener(BasePullListView listView) {
		this.listView = listView;
	}

	/**
	 * Positions are passed on relative to the adapter: with one header view, the first data row
	 * arrives as 0 instead of 1.
	 */
	public void onItemClick(AdapterView adapter, View view, int position, long id) {
		if (listView.itemClickListener != null) {
			listView.itemClickListener.onItemClick(adapter, view, position
					- listView.getHeaderViewsCount(), id);
		}
	}
}
