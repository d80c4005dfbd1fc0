/*
 * Shows a full-screen dialog, centred, with a theme and layout that are looked up by resource name
 * in the caller's package. It cannot be cancelled by the back key or an outside touch. Lifting a
 * finger anywhere on it calls cancel explicitly, which runs any OnCancelListener given to the
 * constructor.
 */
package com.wa.sdk.wa.appwall.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

public class GuardDialog extends Dialog {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the package.
     */
    private static int getResId(Context context, String resName, String resType) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    public GuardDialog(Context context) {
        this(context, getResId(context, "WAApwGuardDialogTheme", "style"));
    }

    public GuardDialog(Context context, int theme) {
        super(context, theme);
        setupLayout(context);
    }


    public GuardDialog(Context context, DialogInterface.OnCancelListener listener) {
        this(context);
        setOnCancelListener(listener);
    }

    private void setupLayout(Context context) {
        int layoutId = context.getResources().getIdentifier("wa_sdk_layout_apw_guard", "layout", context.getPackageName());
        // Throws at construction time when the layout resource cannot be found, instead of failing
        // later at display.
        if (layoutId == 0) {
            throw new IllegalArgumentException("layout file named \"ghw_sdk_layout_guard\" not found");
        }
        setContentView(layoutId);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Blocks the back key and outside-touch dismissal. The explicit cancel() in onTouchEvent
        // still runs.
        setCancelable(false);
    }

    public boolean onTouchEvent(MotionEvent event) {

        // Cancels on ACTION_UP and then still passes the event to the default handling.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            cancel();
        }
        return super.onTouchEvent(event);
    }
}
