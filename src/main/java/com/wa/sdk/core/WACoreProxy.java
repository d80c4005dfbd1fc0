/*
 * Static front for the core module. initialize loads settings into WASdkProperties, then creates a
 * WINGA core and runs it. The game-state setters write straight into the same properties object.
 * Every core call makes a new instance through WAComponentFactory, so nothing is kept between
 * calls here.
 */
package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.utils.LogUtil;

/**
 * Entry point of the core module.
 */
public final class WACoreProxy {

    private WACoreProxy() {
    }

    /**
     * Loads the settings, then starts the WINGA core. The client id is set first, since the core's
     * first requests send it.
     */
    public static void initialize(Activity activity) {
        WASdkProperties properties = WASdkProperties.getInstance();
        // Must come first: it stores the application context that getAPKInfo, getDeviceId and the
        // preference-backed settings depend on.
        properties.init(activity);
        WAICore core = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");
        if (core == null) {
            LogUtil.e("_INTERFACE_3.5.1", "Core module dose not supported");
            return;
        }
        properties.setClientId(core.getClientId(activity));
        core.initialize(activity);
        // Runs after initialize, on the same activity passed as a Context.
        core.reportInstallCampaign(activity);
    }

    public static void setDebugMode(boolean debug) {
        WAICore core = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");
        if (core != null) {
            core.setDebugMode(debug);
        }
    }

    public static void setGameUserId(String gameUserId) {
        WASdkProperties.getInstance().setGameUserId(gameUserId);
    }

    public static void setServerId(String serverId) {
        WASdkProperties.getInstance().setServerId(serverId);
    }

    public static void setLevel(int level) {
        WASdkProperties.getInstance().setLevel(level);
    }

    /**
     * The client id of this install, made and stored by the WINGA core; "" without one.
     */
    public static String getClientId(Context context) {
        WAICore core = (WAICore) WAComponentFactory.createComponent("WINGA", "CORE");
        // Without a registered or creatable core this gives "" and not null.
        return core == null ? "" : core.getClientId(context);
    }
}
