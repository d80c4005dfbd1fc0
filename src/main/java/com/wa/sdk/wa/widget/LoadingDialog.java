/*
 * Builds a dialog whose theme, layout and message view are all looked up by resource name at run
 * time, so these resources must exist in the host app's package. The static helpers construct it,
 * fill in the optional message, set cancel and focus behaviour, and show it before returning it.
 */
package com.wa.sdk.wa.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;

/**
 * Spinner with an optional message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // The style is resolved by name. getIdentifier returns 0 when no resource of that name and
        // type exists.
        super(context, getResourceId(context, "WASdkLoadingDialogTheme", "style"));
        setContentView(getResourceId(context, "wa_sdk_layout_loading", "layout"));
    }

    private static int getResourceId(Context context, String name, String defType) {
        // Looks the name up in the app's own package, for example "wa_sdk_layout_loading" of type
        // "layout".
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * Not cancelable by the user.
     */
    public static LoadingDialog showLoadingDialog(Context context, String message) {
        // The defaults are: cancelable false, focusable true, and no cancel listener.
        return showLoadingDialog(context, message, false, true, null);
    }

    /**
     * @param message   shown under the spinner; null or empty shows none
     * @param focusable false lets key events pass to the window below
     */
    public static LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable,
                                                  boolean focusable, DialogInterface.OnCancelListener onCancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        TextView messageView = (TextView) dialog.findViewById(getResourceId(context, "wa_sdk_tv_loading_message", "id"));
        // When the message is null or empty, the message view keeps whatever visibility the layout
        // gives it.
        if (!StringUtil.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        dialog.setCancelable(cancelable);
        // A null listener clears any cancel listener.
        dialog.setOnCancelListener(onCancelListener);
        if (!focusable) {
            // The flag is added before show, so the window is not focusable from the moment it
            // appears.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        dialog.show();
        return dialog;
    }
}
