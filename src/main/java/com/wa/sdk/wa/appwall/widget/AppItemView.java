/*
 * Shows one app in the app wall list: an icon loaded asynchronously, the app's name and remark,
 * and an action button whose label depends on whether the app is installed. bind fills the row and
 * stores its list position. A click on the action button is forwarded to the listener together
 * with that position. An ImageLoadCallback hides the progress bar once the icon has loaded.
 */
package com.wa.sdk.wa.appwall.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.wa.appwall.adapter.OnAppItemClickListener;
import com.wa.sdk.wa.appwall.model.AppInfo;
import com.wa.sdk.wa.widget.BaseLinearLayout;
import com.wa.sdk.wa.widget.round.RoundImageView;

public class AppItemView extends BaseLinearLayout implements View.OnClickListener {

    private RoundImageView icon;
    /**
     * Package-private so that ImageLoadCallback can hide it after a successful icon load.
     */
    ProgressBar progressBar;

    private TextView memo;
    private Button actionButton;
    private int iconSize = 0;
    private OnAppItemClickListener clickListener;
    /**
     * Holds -1 until bind is called, and that value is what a click would report before then.
     */
    private int position = -1;
    private TextView title;

    public AppItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, getResourceId("wa_sdk_item_apw_apps", "layout"), this);
        icon = (RoundImageView) findViewById(getResourceId("wa_sdk_iv_item_apw_apps_icon", "id"));
        progressBar = (ProgressBar) findViewById(getResourceId("wa_sdk_pb_item_apw_apps_progress", "id"));
        title = (TextView) findViewById(getResourceId("wa_sdk_tv_item_apw_apps_title", "id"));
        memo = (TextView) findViewById(getResourceId("wa_sdk_tv_item_apw_apps_memo", "id"));
        actionButton = (Button) findViewById(getResourceId("wa_sdk_btn_item_apw_apps_opt", "id"));
        actionButton.setOnClickListener(this);
        // The width is read right after inflation. If it is not positive, 100 is used as the
        // requested icon size in both dimensions.
        this.iconSize = icon.getWidth();
        if (this.iconSize <= 0) {
            this.iconSize = 100;
        }
    }

    /**
     * Clears the old icon and shows the progress bar before loading, so a reused row never shows
     * another app's icon. A null appInfo leaves the title, remark and button label as they were.
     */
    public void bind(AppInfo appInfo, int position) {
        this.position = position;

        this.icon.setImageDrawable(null);
        this.progressBar.setVisibility(View.VISIBLE);

        if (appInfo != null) {
            loadImage(appInfo.getAppIcon(), this.icon, this.iconSize, this.iconSize, new ImageLoadCallback(this));
            title.setText(appInfo.getAppName());
            memo.setText(appInfo.getRemark());
            if (appInfo.isInstalled()) {
                // Both labels are string resource ids that are resolved by name.
                actionButton.setText(getResourceId("wa_sdk_play", "string"));
            } else {
                actionButton.setText(getResourceId("wa_sdk_install", "string"));
            }
        }
    }

    public void onClick(View view) {
        // Reports the click only when a listener is set and the clicked view is the action button.
        if (this.clickListener != null && view.getId() == getResourceId("wa_sdk_btn_item_apw_apps_opt", "id")) {
            this.clickListener.onItemClick(view, position);
        }
    }

    public void setOnViewClickListener(OnAppItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
