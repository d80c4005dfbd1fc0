/*
 * Base class for core modules. Only initialize must be implemented; the other methods give neutral
 * defaults (false, "" or nothing), so a core without a feature still builds and runs.
 */
package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;

/**
 * Core module interface. A platform's core overrides what it supports; the rest does nothing.
 */
public abstract class WAICore {

    public abstract void initialize(Activity activity);

    public void setDebugMode(boolean debug) {
    }

    public void reportInstallCampaign(Context context) {
    }

    /**
     * Loads the online parameters and waits for them; true when they were loaded.
     */
    public boolean loadOnlineParameterAndWaite() {
        return false;
    }

    /**
     * Hands the deferred app link (a String) to the callback.
     */
    public void fetchDeferredAppLinkData(Context context, WACallback callback) {
    }

    public String getClientId(Context context) {
        // WACoreProxy stores this value as the client id, so this default leaves it empty.
        return "";
    }

    public String getGGAdvertisingId(Context context) {
        return "";
    }
}
