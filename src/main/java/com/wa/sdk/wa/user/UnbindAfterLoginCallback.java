/*
 * Adapts the untyped WACallback of a login to typed handlers: onSuccess and onError cast the
 * result to WALoginResult and delegate. On success the unbind is repeated through the owner
 * reached via parent. On failure the stored unbind error is reported instead. A cancellation is
 * passed on. Every report to the owner's callback happens only when that callback is non-null.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WALoginResult;

/**
 * Continuation for the relogin that follows an unbind error 4014. The fields hold that error so it
 * can still be delivered if the login fails.
 */
class UnbindAfterLoginCallback implements WACallback {
    /**
     * Reaches the owner whose outer object, platform, user ID and callback both the retry and the
     * error report use.
     */
    final WACallbackBridge parent;
    final int errorCode;
    final Throwable e;
    final WAResult data;
    final String errorMessage;

    UnbindAfterLoginCallback(WACallbackBridge parent, int errorCode, String errorMessage, WAResult data, Throwable e) {
        this.parent = parent;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.data = data;
        this.e = e;
    }

    public void handleSuccess(int statusCode, String message, WALoginResult result) {
        // Login succeeded: the unbind is run again with the owner's platform, user ID and
        // callback. The login result itself is not used.
        parent.owner.outer.startUnbind(parent.owner.platform, parent.owner.userId, parent.owner.callback);
    }

    public void handleError(int errorCode, String errorMessage, WALoginResult result, Throwable e) {
        // report the original error, not the login error
        if (parent.owner.callback != null) {
            // The login's code, message and exception are ignored here, and so is its result.
            parent.owner.callback.onError(this.errorCode, this.errorMessage, data, this.e);
        }
    }

    @Override
    public void onCancel() {
        if (parent.owner.callback != null) {
            parent.owner.callback.onCancel();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage, Object result, Throwable e) {
        // The cast throws ClassCastException when a non-null result is not a WALoginResult. A null
        // result passes through.
        handleError(errorCode, errorMessage, (WALoginResult) result, e);
    }

    @Override
    public void onSuccess(int statusCode, String message, Object result) {
        // The same cast rule applies as in onError.
        handleSuccess(statusCode, message, (WALoginResult) result);
    }
}
