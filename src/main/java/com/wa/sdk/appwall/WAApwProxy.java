/*
 * Forwards show and hide requests for the app wall entry icon to a WAIApw implementation that
 * WAComponentFactory is asked for, under module key "APW", on every call.
 */
package com.wa.sdk.appwall;

import android.app.Activity;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;

/**
 * Entry point of the app wall module: shows or hides the entry flow icon.
 */
public final class WAApwProxy {

    public static void showEntryFlowIcon(Activity activity) {
        WAIApw apwComponent = (WAIApw) WAComponentFactory.createComponent("WINGA", "APW");
        // No reference to the component is kept here; if the factory yields none, the request is
        // logged and dropped, leaving the activity untouched.
        if (apwComponent == null) {
            LogUtil.e("_INTERFACE_3.5.1", "App wall module dose not supported");
            return;
        }
        apwComponent.showEntryFlowIcon(activity);
    }

    public static void hideEntryFlowIcon(Activity activity) {
        WAIApw apwComponent = (WAIApw) WAComponentFactory.createComponent("WINGA", "APW");
        if (apwComponent == null) {
            LogUtil.e("_INTERFACE_3.5.1", "App wall module dose not supported");
            return;
        }
        apwComponent.hideEntryFlowIcon(activity);
    }

}
