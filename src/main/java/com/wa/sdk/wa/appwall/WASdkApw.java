/*
 * Implements the WAIApw entry-icon calls by handing each activity to the shared FlowIconManager,
 * which keys icons per activity instance.
 */
package com.wa.sdk.wa.appwall;

import android.app.Activity;

import com.wa.sdk.appwall.WAIApw;

public class WASdkApw extends WAIApw {
    public WASdkApw() {}

    @Override
    public void hideEntryFlowIcon(Activity activity) {
        FlowIconManager.getInstance().hideIcon(activity);
    }

    @Override
    public void showEntryFlowIcon(Activity activity) {
        FlowIconManager.getInstance().showIcon(activity);
    }
}
