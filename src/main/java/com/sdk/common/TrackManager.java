/*
 * Static lifecycle hooks that keep only the activity passed to init and release it in onDestroy.
 */
package com.sdk.common;

import android.app.Activity;

/**
 * Lifecycle hooks for tracking. The WA SDK's heartbeat already follows the game through
 * GameSdkActivity.onResume/onPause, so the hooks have nothing more to send.
 */
public class TrackManager {
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
        // Cleared so that the static field does not keep the destroyed Activity reachable.
        mActivity = null;
    }
}
