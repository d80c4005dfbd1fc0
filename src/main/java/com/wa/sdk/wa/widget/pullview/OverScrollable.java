/*
 * Empty interface; BasePullListView implements it, and it declares no methods.
 */
package com.wa.sdk.wa.widget.pullview;

public interface OverScrollable {
}
