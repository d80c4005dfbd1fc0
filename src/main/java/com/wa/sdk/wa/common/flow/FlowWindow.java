/*
 * Builds window layout parameters for a floating icon and adds, repositions and removes one view
 * through a WindowManager. The caller fills the public fields view, windowManager and layoutParams
 * before calling show(), for example with the result of createLayoutParams. To move the icon, the
 * caller changes layoutParams.x or layoutParams.y and then calls update(). hide() takes the view
 * out again.
 */
package com.wa.sdk.wa.common.flow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.ApiConstants;

public class FlowWindow {
    public View view;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Activity activity;

    /**
     * Layout of a floating icon, placed at the drag position saved under xKey and yKey.
     */
    public static WindowManager.LayoutParams createLayoutParams(Context context, WASharedPrefHelper prefs, String xKey, String yKey) {
        int minSize = 75;
        int iconSize = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("wa_sdk_apw_icon_size", "dimen", context.getPackageName()));
        // The icon dimension is clamped to at least 75 px. A dimension of 60 px gives a 75 px
        // window, and 96 px stays 96.
        int size = iconSize >= minSize ? iconSize : minSize;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = size;
        layoutParams.height = size;
        // Not focusable, so key input stays with the window underneath; FLAG_FULLSCREEN hides the
        // status bar while this window is shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, which matches how
        // the drag code computes them.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Without prefs the icon starts at 0,0.
        if (prefs != null) {
            layoutParams.x = prefs.getInt(xKey, 0);
            layoutParams.y = prefs.getInt(yKey, 0);
        }

        return layoutParams;
    }

    public void show() {
        if (windowManager == null || layoutParams == null || view == null) {
            LogUtil.e(ApiConstants.sdkTag, "FlowBean--Logcat Uninitialized");
            return;
        }

        // addView throws if the view is already attached or the token is invalid; that is logged
        // instead of propagating.
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            LogUtil.e(ApiConstants.sdkTag, "FlowBean--" + LogUtil.getStackTrace(e));
        }
    }

    public void update() {
        // Exceptions from updateViewLayout are not caught here, unlike in show(), so call this
        // only while the view is attached.
        if (windowManager != null && view != null && layoutParams != null) {
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    public void hide() {
        // A view that show() failed to add, or that hide() already removed, has no parent.
        if (windowManager != null && view != null && view.getParent() != null) {
            // removeViewImmediate detaches the view synchronously rather than at a later
            // traversal.
            windowManager.removeViewImmediate(view);
        }
    }
}
