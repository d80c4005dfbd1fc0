/*
 * Adapts the online-config callback to the caller's callback: on success it passes on only the
 * ConfigResult's CPS download URL, on error it passes the code, message and throwable with a null
 * response, and a cancel is forwarded as is. A null caller callback makes every path a no-op.
 */
package com.wa.sdk.wa.common;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.model.ConfigResult;

class AppUpdateCallback implements WACallback {

    final AppUpdateChecker updateChecker;

    final WACallback callback;

    AppUpdateCallback(AppUpdateChecker updateChecker, WACallback callback) {
        this.updateChecker = updateChecker;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int requestCode, String message, Object object) {
        // The success payload must be a ConfigResult, since it is cast before being handed on.
        notifySuccess(requestCode, message, (ConfigResult) object);
    }

    @Override
    public void onError(int errorCode, String errorMsg, Object response, Throwable throwable) {
        notifyError(errorCode, errorMsg, (ConfigResult) response, throwable);
    }

    @Override
    public void onCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    public void notifySuccess(int errorCode, String errorMsg, ConfigResult result) {
        if (this.callback != null) {
            this.callback.onSuccess(errorCode, errorMsg, result.getCpsDownloadUrl());
        }
    }

    public void notifyError(int errorCode, String errorMsg, ConfigResult result, Throwable throwable) {
        if (this.callback != null) {
            // The ConfigResult is not passed on; the caller always receives null as the response
            // object.
            this.callback.onError(errorCode, errorMsg, null, throwable);
        }
    }
}
