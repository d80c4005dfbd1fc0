/*
 * Holds static state for the game's Facebook integration: the activity from init, the flag that
 * claims activity results, and the analytics source link.
 */
package com.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * The game's own Facebook helper. isFacebookLogin marks an activity result that belongs to a
 * Facebook login of its own, so GameSdkActivity keeps it from the WA proxies (and clears the flag).
 * The link that opened the game is kept as the analytics source.
 */
public class FacebookSocialService {
    private static final String TAG = "FacebookSocialService";
    /**
     * Public and static, so GameSdkActivity can read it and reset it between activity results.
     */
    public static boolean isFacebookLogin = false;
    private static Activity mActivity;
    private static Uri mAnalyticSourceURL;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void setAnalysicSoruceURL(Uri target) {
        // A null link is stored too, replacing any earlier one, but it is not logged.
        mAnalyticSourceURL = target;
        if (target != null) {
            Log.d(TAG, "analytic source " + target);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the two codes; the Intent is not read.
        Log.d(TAG, "onActivityResult " + requestCode + "," + resultCode);
    }
}
