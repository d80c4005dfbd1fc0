/*
 * Wraps the caller's callback for a bound-account query. Success and cancel pass straight through,
 * and any error other than 4014 is forwarded unchanged. Error 4014 starts a token refresh whose
 * RelogCallback repeats the query, and boundFlag keeps the promptLogin value so the repeat uses
 * the same setting.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAAccountResult;

class RetryLoginCallback implements WACallback {
    final WACallback callback;
    final boolean boundFlag;
    final AccountManager outer;

    RetryLoginCallback(AccountManager accountManager, WACallback callback, boolean bounded) {
        this.outer = accountManager;
        this.callback = callback;
        this.boundFlag = bounded;
    }

    public void handleSuccess(int resultCode, String resultMessage, WAAccountResult result) {
        if (callback != null) {
            callback.onSuccess(resultCode, resultMessage, result);
        }
    }

    public void handleError(int resultCode, String resultMessage, WAAccountResult result, Throwable throwable) {
        // The caller is not told yet; it later hears either the repeated query's result or this
        // original error.
        if (4014 == resultCode) {
            outer.refreshToken(new RelogCallback(this, resultCode, resultMessage, result, throwable));
        } else if (callback != null) {
            callback.onError(resultCode, resultMessage, result, throwable);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onError(int resultCode, String resultMessage, Object result, Throwable throwable) {
        handleError(resultCode, resultMessage, (WAAccountResult) result, throwable);
    }

    @Override
    public void onSuccess(int resultCode, String resultMessage, Object result) {
        handleSuccess(resultCode, resultMessage, (WAAccountResult) result);
    }
}
