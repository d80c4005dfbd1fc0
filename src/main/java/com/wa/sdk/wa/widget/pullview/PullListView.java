package com.wa.sdk.wa.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull list used in layouts; all behaviour is in BasePullListView.
 */
public class PullListView extends BasePullListView {

	public PullListView(Context context) {
		super(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
