/*
 * Dialog with an optional title, message and two buttons, built from named layout resources. Each
 * constructor ends in initDialog, which sets the layout, sizes the window to wrap its content
 * centred on screen and binds the views. The setters then show the parts they fill and return the
 * dialog for chaining. Button taps go through PositiveClickListener and NegativeClickListener,
 * which pass the stored listener the matching AlertDialog button constant.
 */
package com.wa.sdk.wa.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private View divider;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;

    /**
     * Package-private so the two click listeners can read them at tap time; null makes a tap do
     * nothing.
     */
    DialogInterface.OnClickListener positiveListener = null;
    DialogInterface.OnClickListener negativeListener = null;

    public CustomDialog(Context context) {
        // Theme looked up by name; unlike BaseLinearLayout's lookup, a missing name yields 0,
        // which Dialog treats as its default theme.
        this(context, getResourceId(context, "WASdkCustomDialogTheme", "style"));
    }

    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, getResourceId(context, "WASdkCustomDialogTheme", "style"));
        // Cancel settings are applied before initDialog builds the views.
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        initDialog(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    private static int getResourceId(Context context, String name, String defType) {
        // Returns 0 for a missing name instead of throwing, so a missing view id leads to
        // findViewById returning null.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    private void bindViews() {
        // Must run after setContentView, since findViewById searches the layout that was set.
        titleView = (TextView) findViewById(getResourceId(this.context, "wa_sdk_tv_custom_dialog_title", "id"));
        divider = findViewById(getResourceId(this.context, "wa_sdk_view_custom_dialog_divider", "id"));
        messageView = (TextView) findViewById(getResourceId(this.context, "wa_sdk_tv_custom_dialog_message", "id"));
        negativeButton = (Button) findViewById(getResourceId(this.context, "wa_sdk_btn_custom_dialog_negative", "id"));
        positiveButton = (Button) findViewById(getResourceId(this.context, "wa_sdk_btn_custom_dialog_positive", "id"));

        // The button listeners are attached once and read the listener fields on each tap, so the
        // setters may replace listeners at any time.
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        negativeButton.setOnClickListener(new NegativeClickListener(this));
    }

    private void initDialog(Context context) {
        // Stored first because bindViews reads this.context.
        this.context = context;
        setContentView(getResourceId(context, "wa_sdk_layout_custom_dialog", "layout"));
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.CENTER;
        getWindow().setAttributes(attrs);
        bindViews();
    }

    public CustomDialog setTitleText(int titleId) {
        // Id 0 leaves the title as it was instead of clearing it; the divider is shown together
        // with the title.
        if (titleId != 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleId);
            divider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void setTitle(int titleId) {
        // Both Dialog setTitle overloads go to the custom title view instead of the window title.
        setTitleText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    public CustomDialog setTitleText(CharSequence title) {
        // null leaves the title unchanged; an empty string still shows the title row and the
        // divider.
        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            divider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomDialog setMessage(int messageId) {
        // Id 0 leaves the message as it was.
        if (messageId != 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageId);
        }
        return this;
    }

    public CustomDialog setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        // No check for id 0 here, unlike the title and message setters; TextView.setText throws
        // for an unknown string id. A null listener leaves the button visible but inert.
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(textId);
        this.positiveListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        // Same rules as setPositiveButton, for the negative button.
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(textId);
        this.negativeListener = listener;
        return this;
    }
}
