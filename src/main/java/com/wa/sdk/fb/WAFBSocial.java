/*
 * Connects the social module interface to Facebook. Each call creates the components it needs, so
 * only FacebookManager, a singleton, carries a share across activity results. Install rewards
 * chain a FACEBOOK login into the WINGA reward request through InstallRewardLoginCallback.
 */
package com.wa.sdk.fb;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.fb.social.callback.FacebookManager;
import com.wa.sdk.social.WAISocial;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;

import java.util.Collection;

/**
 * The FACEBOOK social component. Shares go through FacebookManager; invite records and rewards go
 * to the WINGA common component for the FACEBOOK platform.
 */
public class WAFBSocial extends WAISocial {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // True when the result belonged to the Facebook permission login or share dialog; results
        // must be forwarded here for those steps to finish.
        return FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void share(Activity activity, WAShareContent shareContent, boolean shareWithApi, String extInfo, WACallback<WAShareResult> callback) {
        // shareWithApi chooses between posting through the API and showing the share dialog.
        FacebookManager.getInstance().share(activity, shareContent, shareWithApi, callback);
    }

    @Override
    public void createInviteRecord(String requestId, Collection<String> recipients, WACallback<WAResult> callback) {
        // Recipients are joined with commas: ["a", "b"] becomes "a,b", and an empty collection
        // gives "".
        common().createInviteRecord("FACEBOOK", requestId, TextUtils.join(",", recipients), callback);
    }

    /**
     * The reward is claimed with the Facebook user id and token, which a custom login gives without
     * signing in to the WA server again.
     */
    @Override
    public void inviteInstallReward(Activity activity, WACallback<WAResult> callback) {
        ((WAIUser) WAComponentFactory.createComponent("FACEBOOK", "USR")).login(activity, true, new InstallRewardLoginCallback(callback), null);
    }

    @Override
    public void inviteEventReward(String eventName, WACallback<WAResult> callback) {
        common().inviteEventReward("FACEBOOK", eventName, callback);
    }

    static WAICommon common() {
        // A new instance on every call, built from the WINGA/CMN registry entry.
        return (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
    }

    /**
     * Turns a successful Facebook login into the WINGA install reward request, and passes a
     * failure or cancel on to the caller's callback.
     */
    static class InstallRewardLoginCallback implements WACallback<WALoginResult> {

        final WACallback<WAResult> callback;

        InstallRewardLoginCallback(WACallback<WAResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(int code, String message, WALoginResult result) {
            // The last argument is sent empty; the caller's callback is handed to the common
            // component for the reward outcome.
            common().inviteInstallReward("FACEBOOK", result.getPlatformUserId(), result.getPlatformToken(), "", callback);
        }

        @Override
        public void onError(int code, String message, WALoginResult result, Throwable throwable) {
            if (callback != null) {
                // The login result is dropped; the caller gets only the code, message and
                // throwable.
                callback.onError(code, message, null, throwable);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
