/*
 * Sits between a bind request and the caller's WABindCallback held by the BindAccountCallback
 * parent. Success, cancel, onBindingAccount and onLoginAccount pass straight through. Error code
 * 4014 instead makes the manager refresh the token with a BindAfterLoginCallback, and any other
 * error is forwarded unchanged.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;

class BindRetryCallback implements WABindCallback {
    final BindAccountCallback parent;
    /**
     * Platform token and platform user id from the first login, kept so the retry after a token
     * refresh can resend them without a new platform login.
     */
    final String accessToken;
    final String platformUserId;

    BindRetryCallback(BindAccountCallback parent, String accessToken, String platformUserId) {
        this.parent = parent;
        this.accessToken = accessToken;
        this.platformUserId = platformUserId;
    }

    public void handleSuccess(int statusCode, String message, WABindResult data) {
        if (parent.callback != null) {
            parent.callback.onSuccess(statusCode, message, data);
        }
    }

    public void handleError(int errorCode, String errorMessage, WABindResult data, Throwable e) {
        // 4014: log in again, then retry binding
        if (4014 == errorCode) {
            // No error reaches the caller at this point; the outcome arrives later from the rebind
            // or from the failed refresh.
            parent.manager.refreshToken(new BindAfterLoginCallback(this));
        } else {
            if (parent.callback != null) {
                parent.callback.onError(errorCode, errorMessage, data, e);
            }
        }
    }

    @Override
    public void onCancel() {
        if (parent.callback != null) {
            parent.callback.onCancel();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage, WABindResult data, Throwable e) {
        handleError(errorCode, errorMessage, data, e);
    }

    @Override
    public void onSuccess(int statusCode, String message, WABindResult data) {
        handleSuccess(statusCode, message, data);
    }

    @Override
    public void onBindingAccount(String platform, String platformUserId) {
        if (parent.callback != null) {
            parent.callback.onBindingAccount(platform, platformUserId);
        }
    }

    @Override
    public void onLoginAccount(String platform) {
        if (parent.callback != null) {
            parent.callback.onLoginAccount(platform);
        }
    }
}
