/*
 * Relays the outcome of an unbind request to the callback held by its UnbindCallback owner, the
 * way BindRetryCallback does for binding. Error 4014 is not forwarded. Instead the owner's outer
 * object refreshes the token with an UnbindAfterLoginCallback, which receives this bridge together
 * with the original error code, message, data and throwable.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

class WACallbackBridge implements WACallback {
    final UnbindCallback owner;

    WACallbackBridge(UnbindCallback parent) {
        this.owner = parent;
    }

    public void handleSuccess(int statusCode, String message, WAResult result) {
        if (owner.callback != null) {
            owner.callback.onSuccess(statusCode, message, result);
        }
    }

    public void handleError(int errorCode, String errorMessage, WAResult data, Throwable e) {
        if (4014 == errorCode) { // log in again, then retry
            owner.outer.refreshToken(new UnbindAfterLoginCallback(this, errorCode, errorMessage, data, e));
        } else {
            if (owner.callback != null) {
                owner.callback.onError(errorCode, errorMessage, data, e);
            }
        }
    }

    @Override
    public void onCancel() {
        if (owner.callback != null) {
            owner.callback.onCancel();
        }
    }

    /**
     * data must be a WAResult or null, or the cast throws ClassCastException.
     */
    @Override
    public void onError(int errorCode, String errorMessage, Object data, Throwable e) {
        handleError(errorCode, errorMessage, (WAResult) data, e);
    }

    @Override
    public void onSuccess(int statusCode, String message, Object result) {
        handleSuccess(statusCode, message, (WAResult) result);
    }
}
