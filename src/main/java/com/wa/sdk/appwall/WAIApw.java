package com.wa.sdk.appwall;

import android.app.Activity;

/**
 * App wall module interface
 */
public abstract class WAIApw {

    /** Shows the entry flow icon */
    public abstract void showEntryFlowIcon(Activity activity);

    /** Hides the entry flow icon */
    public abstract void hideEntryFlowIcon(Activity activity);

}
