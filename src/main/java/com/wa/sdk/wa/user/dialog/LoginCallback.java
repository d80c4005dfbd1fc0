/*
 * Receives the outcome of a platform login started by LoginDialog, passes it on to the dialog's
 * caller callback, and closes the loading indicator in every case. The generic onSuccess and
 * onError cast the result to WALoginResult.
 */
package com.wa.sdk.wa.user.dialog;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

class LoginCallback implements WACallback {
    final LoginDialog dialog;

    LoginCallback(LoginDialog dialog) {
        this.dialog = dialog;
    }

    public void onLoginSuccess(int code, String msg, WALoginResult result) {
        // On success the login dialog closes before the caller is told; on error or cancel it
        // stays open so the user can pick another platform.
        this.dialog.dismiss();
        if (this.dialog.callback != null) {
            this.dialog.callback.onSuccess(code, msg, result);
        }

        if (this.dialog.autoLogin) {
            // Saved under the same key that LoginDialog.login reads, so the next auto login tries
            // this platform first.
            this.dialog.prefHelper.saveString("wa_sdk_login_cached_type", result.getPlatform());
        }

        this.dialog.dismissLoading();
    }

    public void onLoginError(int code, String msg, WALoginResult result, Throwable e) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onError(code, msg, result, e);
        }

        this.dialog.dismissLoading();
    }

    @Override
    public void onCancel() {
        if (this.dialog.callback != null) {
            this.dialog.callback.onCancel();
        }

        this.dialog.dismissLoading();
    }

    @Override
    public void onError(int code, String msg, Object result, Throwable e) {
        onLoginError(code, msg, (WALoginResult) result, e);
    }

    @Override
    public void onSuccess(int code, String msg, Object result) {
        onLoginSuccess(code, msg, (WALoginResult) result);
    }
}
