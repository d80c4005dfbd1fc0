/*
 * Builds the footer row for BasePullListView: it inflates its layout by resource name, finds a
 * progress image and a title, and records its measured height once. The list hides or reveals the
 * footer through bottom padding based on getViewHeight. It calls updatePullProgress on each offset
 * change to turn and fade the image, or startLoading to spin it continuously.
 */
package com.wa.sdk.wa.widget.pullview;

import android.content.Context;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.wa.widget.BaseLinearLayout;

public class PullFooterView extends BaseLinearLayout {

	private ImageView progressView;
	private TextView titleView;

	private RotateAnimation rotateAnimation;
	/**
	 * Fixed at construction; the list uses it both as the hidden offset and as the pull distance
	 * that arms a load.
	 */
	int footerHeight;

	private int currentRotation = 0;

	public PullFooterView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, getResourceId("wa_sdk_layout_pullview_footer", "layout"), this);

		progressView = (ImageView) findViewById(getResourceId("wa_sdk_iv_pullview_footer_progress", "id"));
		titleView = (TextView) findViewById(getResourceId("wa_sdk_tv_pullview_footer_title", "id"));

		// Read once here, so the height is available for the list's first setFooterOffset call;
		// later layout changes do not update it.
		WAUtil.measureView(this);
		footerHeight = getMeasuredHeight();
	}

	/**
	 * Spins the image around its center once every 1200 ms without end; the next
	 * updatePullProgress call replaces this animation.
	 */
	public void startLoading() {
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setFillAfter(true);

		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		rotateAnimation.setDuration(1200);
		progressView.startAnimation(rotateAnimation);
	}

	/**
	 * Each call animates from the previous rotation to footerHeight + 2 * offset and sets opacity
	 * by how far the footer shows. With footerHeight 100, offset -100 gives rotation -100 and
	 * alpha 0, -50 gives 0 and 127, and 0 gives 100 and 255; offset 25 computes 318, which is
	 * capped at 255.
	 */
	public void updatePullProgress(int pullOffset) {
		final int lastRotation = currentRotation;
		currentRotation = footerHeight + pullOffset * 2; //*2 to faster rotate
		rotateAnimation = new RotateAnimation(lastRotation, currentRotation,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setFillAfter(true);
		progressView.startAnimation(rotateAnimation);

		int alpha = (footerHeight + pullOffset) * 255 / footerHeight;
		alpha = alpha > 255 ? 255 : alpha;
		// setImageAlpha exists from API 16; older levels, and a missing method, fall back to
		// ImageView.setAlpha(int).
		if (Build.VERSION.SDK_INT < 16) {
			progressView.setAlpha(alpha);
		} else {
			try {
				progressView.setImageAlpha(alpha);
			} catch (NoSuchMethodError error) {
				progressView.setAlpha(alpha);
			}
		}
	}

	public int getViewHeight() {
		return footerHeight;
	}

	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	public void setProgressVisibility(int visibility) {
		progressView.setVisibility(visibility);
	}

	public void setTitleText(int resId) {
		titleView.setText(resId);
	}

	public void setTitleText(CharSequence text) {
		titleView.setText(text);
	}

	public void setTitleTextColor(int color) {
		titleView.setTextColor(color);
	}

	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}
}
