/*
 * Tab indicator view that inflates a named layout into itself and keeps its title text view. The
 * title can be set from a string resource id or from plain text.
 */
package com.wa.sdk.wa.common.logcat.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.wa.sdk.wa.widget.BaseLinearLayout;

public class LogcatTabView extends BaseLinearLayout {

    private TextView titleView;

    public LogcatTabView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // With this view as root, the inflated views are attached under it, so the findViewById on
        // the next line can find the title.
        inflate(context, getResourceId("wa_sdk_layout_logcat_tab", "layout"), this);
        titleView = (TextView) findViewById(getResourceId("wa_sdk_tv_logcat_tab_title", "id"));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
