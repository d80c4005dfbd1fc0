/*
 * Abstract ad page whose subclasses implement the four lifecycle callbacks; instances come from
 * WAICommon.getActivityAdPage, which by default returns null.
 */
package com.wa.sdk.common;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

/**
 * 广告页
 */
public abstract class WAActivityAdPage {

    public WAActivityAdPage() {}

    public WAActivityAdPage(Activity activity, WACallback<WAResult> callback) {

    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

}
