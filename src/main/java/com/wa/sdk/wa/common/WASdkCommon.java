/*
 * Implements the WAICommon entry points by delegating: logging and logcat toggling go to WALogcat,
 * permission checks and results to the PermissionManager singleton, the update link to a new
 * AppUpdateChecker, and invite records and rewards to the InviteRewardManager singleton. It holds
 * no state of its own.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.wa.common.logcat.WALogcat;

public class WASdkCommon extends WAICommon {

    @Override
    public void log(String msg, String name) {
        WALogcat.log(msg, name);
    }

    @Override
    public void logEvent(String eventId, String accountId, long accountBalance, String paramsJson) {
        WALogcat.logEvent(eventId, accountId, accountBalance, paramsJson);
    }

    @Override
    public void enableLogcat(Activity activity) {
        WALogcat.enable(activity);
    }

    @Override
    public void disableLogcat(Activity activity) {
        WALogcat.disable(activity);
    }

    /**
     * @param activity   Activity
     * @param permission Manifest 权限字段
     * @param callback   用户操作回调
     */
    @Override
    public void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, WAPermissionCallback callback) {
        // Checks and, when the permission is missing, also starts a system request; the callback
        // fires either at once or after the result comes back through onRequestPermissionsResult.
        PermissionManager.getInstance().requestPermission(activity, permission, callback);
    }

    /**
     * @param activity    Activity
     * @param requestCode Activity返回码
     * @param permissions Manifest 权限字段
     * @param grantResult 允许为granted(0)，拒绝为denied(-1)
     */
    @Override
    public boolean onRequestPermissionsResult(@NonNull Activity activity, int requestCode, String[] permissions, int[] grantResult) {
        // The host activity's permission result must be passed here; false comes back for empty or
        // multi-permission results and while the rationale dialog is showing, true otherwise.
        return PermissionManager.getInstance().handlePermissionResult(activity, requestCode, permissions, grantResult);
    }


    @Override
    public void getAppUpdateLink(WACallback callback) {
        // A new checker per call; on success the callback receives the CPS download URL as its
        // object.
        AppUpdateChecker.createInstance().requestAppUpdateLink(callback);
    }

    @Override
    public void createInviteRecord(String platform, String requestId, String inviteeIds, WACallback callback) {
        InviteRewardManager.getInstance().createInvite(platform, requestId, inviteeIds, callback);
    }

    @Override
    public void inviteInstallReward(String platform, String platformUserId, String accessToken, String inviteIds, WACallback callback) {
        InviteRewardManager.getInstance().sendInviteInstall(platform, platformUserId, accessToken, inviteIds, callback);
    }

    @Override
    public void inviteEventReward(String platform, String eventName, WACallback callback) {
        InviteRewardManager.getInstance().sendInviteEventReward(platform, eventName, callback);
    }

    @Override
    public String getInviteRewardStatusSPKey(String platform, String platformUserId) {
        return InviteRewardManager.getInstance().buildAlreadyRewardKey(platform, platformUserId);
    }
}
