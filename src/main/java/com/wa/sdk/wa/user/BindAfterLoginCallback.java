/*
 * Completes the 4014 retry for binding. After the token refresh it calls startBinding again with
 * the values stored in its BindRetryCallback parent and that parent's BindAccountCallback. It
 * passes the caller's original callback instead of a retry wrapper, so a second 4014 goes straight
 * to the caller and binding is retried only once.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

class BindAfterLoginCallback implements WACallback {
    final BindRetryCallback parent;

    BindAfterLoginCallback(BindRetryCallback parent) {
        this.parent = parent;
    }

    /**
     * The refreshed login result is not used; the retry resends the platform token and user id
     * from the first login.
     */
    public void handleSuccess(int statusCode, String message, WALoginResult data) {
        // login success
        parent.parent.manager.startBinding(parent.parent.userId, parent.parent.preUserId, parent.parent.prePlatform, parent.parent.platform, parent.accessToken, parent.platformUserId, parent.parent.extInfo, parent.parent.callback);
    }

    public void handleError(int errorCode, String errorMessage, WALoginResult data, Throwable e) {
        // login failed
        if (parent.parent.callback != null) {
            parent.parent.callback.onError(errorCode, errorMessage, null, null);
        }
    }

    @Override
    public void onCancel() {
        if (parent.parent.callback != null) {
            parent.parent.callback.onCancel();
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
