/*
 * Called by triggerRefresh; the list stays loading until refreshCompleted is called.
 */
package com.wa.sdk.wa.widget.pullview;

public interface OnRefreshListener {
    public void onRefresh();
}
