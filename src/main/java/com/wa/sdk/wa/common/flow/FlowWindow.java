package com.wa.sdk.wa.common.flow;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.ApiConstants;

/**
 * Floating window wrapper: the public fields must be set before show(), update() or hide() do
 * anything.
 */
public class FlowWindow {
    public View view;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Activity activity;

    public void show() {
        if (windowManager == null || layoutParams == null || view == null) {
            LogUtil.e(ApiConstants.sdkTag, "FlowBean--Logcat Uninitialized");
            return;
        }

        try {
            // A failed addView is logged rather than thrown, so the caller carries on without the
            // window.
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            LogUtil.e(ApiConstants.sdkTag, "FlowBean--" + LogUtil.getStackTrace(e));
        }
    }

    public void update() {
        if (windowManager != null && view != null && layoutParams != null) {
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    public void hide() {
        if (windowManager != null && view != null) {
            windowManager.removeViewImmediate(view);
        }
    }
}
