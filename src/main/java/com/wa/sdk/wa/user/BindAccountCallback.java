/*
 * Receives the result of a platform login made for binding and turns it into a bind request. On a
 * successful login, unless the manager's bindCancelled flag is set, it takes the platform token
 * and platform user id from the login result. It then calls manager.startBinding, wrapping the
 * caller's WABindCallback in a BindRetryCallback that keeps this object and those two values for a
 * possible retry. Any login error reaches the caller as code 400.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.ApiConstants;

class BindAccountCallback implements WACallback {
    final AccountManager manager;
    final WABindCallback callback;

    final String platform;
    final String userId;
    final String prePlatform;
    final String preUserId;
    final String extInfo;

    /**
     * Argument order differs from the field order: preUserId comes before prePlatform, so callers
     * must pass them in this order.
     */
    BindAccountCallback(AccountManager manager, WABindCallback callback, String platform, String userId, String preUserId, String prePlatform, String extInfo) {
        this.manager = manager;
        this.callback = callback;

        this.platform = platform;
        this.userId = userId;
        this.preUserId = preUserId;
        this.prePlatform = prePlatform;
        this.extInfo = extInfo;
    }

    public void handleSuccess(int statusCode, String message, WALoginResult data) {
        // The cancel flag is read only when login succeeds, so a cancelled bind turns a good login
        // into onCancel and no bind request is sent.
        if (manager.bindCancelled) {
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            if (data == null) {
                if (callback != null) {
                    callback.onError(400, "Binding account failed, login to account error", null, null);
                }
            } else {
                LogUtil.i(ApiConstants.sdkTag, "WAAccountManager--Binding account/login platform " + platform + " success.");
                // login success
                String accessToken = data.getPlatformToken();
                String platformUserId = data.getPlatformUserId();
                manager.startBinding(userId, preUserId, prePlatform, platform, accessToken, platformUserId, extInfo, new BindRetryCallback(this, accessToken, platformUserId));
            }
        }
    }

    /**
     * The incoming errorCode and errorMessage are dropped and only the throwable's message is
     * appended, so with a null throwable the text ends at the colon.
     */
    public void handleError(int errorCode, String errorMessage, WALoginResult data, Throwable e) {
        if (callback != null) {
            callback.onError(400, "Binding account failed, login to account error:" + (e == null ? "" : e.getMessage()), null, null);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage, Object data, Throwable e) {
        handleError(errorCode, errorMessage, (WALoginResult) data, e);
    }

    @Override
    public void onSuccess(int statusCode, String message, Object data) {
        handleSuccess(statusCode, message, (WALoginResult) data);
    }
}
