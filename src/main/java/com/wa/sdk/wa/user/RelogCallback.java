/*
 * Receives the token refresh that RetryLoginCallback starts after error 4014, and keeps that
 * original failure's code, message, result and throwable for reporting.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WALoginResult;

class RelogCallback implements WACallback {
    final int code;
    final String message;
    final WAAccountResult result;
    final Throwable error;
    final RetryLoginCallback parent;

    RelogCallback(RetryLoginCallback callback, int resultCode, String resultMessage, WAAccountResult result, Throwable throwable) {
        this.parent = callback;
        this.code = resultCode;
        this.message = resultMessage;
        this.result = result;
        this.error = throwable;
    }

    public void repeatQuery(int resultCode, String resultMessage, WALoginResult result) {
        // Reruns the bound-account query with the same flag but the caller's own callback, not a
        // RetryLoginCallback, so a second 4014 reaches the caller instead of refreshing again.
        QueryBoundAccountsTask task = new QueryBoundAccountsTask(parent.outer, parent.callback);
        task.execute(parent.boundFlag);
    }

    public void handleRetryError(int resultCode, String resultMessage, WALoginResult result, Throwable throwable) {
        if (parent.callback != null) {
            // A failed refresh reports the stored original query error; the refresh's own code and
            // throwable are dropped.
            parent.callback.onError(code, message, this.result, error);
        }
    }

    @Override
    public void onCancel() {
        if (parent.callback != null) {
            parent.callback.onCancel();
        }
    }

    @Override
    public void onError(int resultCode, String resultMessage, Object result, Throwable throwable) {
        handleRetryError(resultCode, resultMessage, (WALoginResult) result, throwable);
    }

    @Override
    public void onSuccess(int resultCode, String resultMessage, Object result) {
        repeatQuery(resultCode, resultMessage, (WALoginResult) result);
    }
}
