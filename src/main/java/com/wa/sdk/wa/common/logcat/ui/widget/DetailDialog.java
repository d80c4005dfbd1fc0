/*
 * Full-screen dialog that shows one block of text and a close control. Its style, layout and view
 * ids are looked up by name in the context's package resources, so that package must define them.
 * Construction sets the layout, sizes the window and binds the views. setMessage depends on that
 * binding, so it works only on a constructed dialog.
 */
package com.wa.sdk.wa.common.logcat.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class DetailDialog extends Dialog {

    private TextView messageView;


    public DetailDialog(Context context) {
        // getIdentifier returns 0 when no style of that name exists.
        this(context, context.getResources().getIdentifier("WADetailDialogTheme", "style", context.getPackageName()));
    }

    public DetailDialog(Context context, int theme) {
        super(context, theme);
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        setContentView(context.getResources().getIdentifier("wa_sdk_layout_detail_dialog", "layout", context.getPackageName()));

        // Runs after setContentView: the window fills the screen both ways and is centred.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        bindViews(context);
    }

    private void bindViews(Context context) {
        messageView = (TextView) findViewById(context.getResources().getIdentifier("wa_sdk_tv_detail_text", "id", context.getPackageName()));
        // The close view's clicks cancel this dialog through CloseClickListener.
        findViewById(context.getResources().getIdentifier("wa_sdk_detail_close", "id", context.getPackageName())).setOnClickListener(new CloseClickListener(this));
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }
}
