/*
 * Base type every common-module implementation extends; it declares no abstract methods, so each
 * operation has a default that does nothing and returns false, an empty string or null. A subclass
 * overrides only what its platform supports, and calls to the rest quietly complete with those
 * defaults.
 */
package com.wa.sdk.common;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;

/**
 * Common Module Interface
 */
public abstract class WAICommon {

    public void enableLogcat(Activity activity) {}

    public void disableLogcat(Activity activity) {}

    public void log(String tag, String msg) {}

    public void logEvent(String platform, String eventName, long sendTime, String content) {}

    public void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, WAPermissionCallback callback) {}

    /**
     * Default false, which WACommonProxy.onRequestPermissionsResult passes back unchanged.
     */
    public boolean onRequestPermissionsResult(@NonNull Activity activity, int requestCode, String[] permissions, int[] grantResults) { return false; }

    public void getAppUpdateLink(WACallback<String> callback) {}

    public void createInviteRecord(String platform, String requestId, String inviteeIds, WACallback<WAResult> callback) {}

    public void inviteInstallReward(String platform, String platformUserId, String accessToken, String inviteIds, WACallback<WAResult> callback) {}

    /**
     * Default is the empty string rather than null, so callers get a non-null key even when this
     * is not overridden.
     */
    public String getInviteRewardStatusSPKey(String platform, String platformUserId) { return ""; }

    public void inviteEventReward(String platform, String eventName, WACallback<WAResult> callback) {}

    public void createFloatButton(Activity activity) {}

    public void floatView(Activity activity, Point point, boolean isShow) {}

    public void destoryFloatButton(Activity activity) {}

    public void getAnnouncementInfo(Activity activity) {}

    /**
     * Default null, which WACommonProxy.getActivityAdPage returns to its caller as is.
     */
    public WAActivityAdPage getActivityAdPage(Activity activity, WACallback<WAResult> callback) {return null;}

    public WAActivityAnalytics getActivityAnalytics(Activity activity) {return null; }

}
