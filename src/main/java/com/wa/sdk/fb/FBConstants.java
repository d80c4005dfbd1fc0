/*
 * Holds the log tag for the Facebook module.
 */
package com.wa.sdk.fb;

/**
 * Constants of the Facebook module.
 */
public final class FBConstants {
    public static final String TAG = "WA_SDK_FB";

    private FBConstants() {
    }
}
