/*
 * Called by the pull list when a footer load starts; finish it with loadMoreCompleted.
 */
package com.wa.sdk.wa.widget.pullview;

public interface OnLoadMoreListener {
	public void onLoadMore();
}
