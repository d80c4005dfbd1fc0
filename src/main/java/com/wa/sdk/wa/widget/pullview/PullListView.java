/*
 * Watches each gesture in dispatchTouchEvent before the rows or the header see it. A press made
 * while the list sits at its top, followed by a release far enough below it, calls triggerRefresh.
 * The event is always passed on, so rows still get their clicks.
 */
package com.wa.sdk.wa.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pull list used in layouts: BasePullListView's footer loads more, and pulling the list down
 * from its top refreshes it.
 */
public class PullListView extends BasePullListView {
	/** How far (in dp) the list must be pulled down from its top to refresh on release. */
	private static final int REFRESH_DISTANCE_DP = 96;
	/**
	 * -1 means the current gesture did not start with the list at its top.
	 */
	private float pullStartY = -1;

	public PullListView(Context context) {
		super(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sees every event of the gesture, also those a row or the header took first.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// At top means the first item is showing with its top edge not scrolled above the
			// view, or the list has no children.
			pullStartY = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0) ? e.getY() : -1;
		} else if (e.getAction() == MotionEvent.ACTION_UP && refreshEnabled && pullStartY >= 0
				&& e.getY() - pullStartY > REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density) {
			// At density 2 the release must be more than 192 px below the press. Movements between
			// press and release are not checked.
			triggerRefresh();
		}
		// Returns what the parent's dispatch returns, so this check never consumes an event.
		return super.dispatchTouchEvent(e);
	}
}
