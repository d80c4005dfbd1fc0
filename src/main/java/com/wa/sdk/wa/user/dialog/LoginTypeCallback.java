/*
 * Receives the reply to the login-type fetch started by DialogShowListener. On success it adds the
 * returned types to the login dialog's grid through updateCachedTypes. On success, error or cancel
 * it hides the dialog's progress bar. The generic callbacks cast the result to LoginTypeResult.
 */
package com.wa.sdk.wa.user.dialog;

import android.view.View;

import com.wa.sdk.common.model.WACallback;

class LoginTypeCallback implements WACallback {
    final DialogShowListener listener;

    LoginTypeCallback(DialogShowListener listener) {
        this.listener = listener;
    }

    public void onTypesLoaded(int code, String msg, com.wa.sdk.wa.user.model.LoginTypeResult types) {
        // Goes through updateCachedTypes, so only platforms that match an SDK component reach the
        // grid.
        this.listener.dialog.updateCachedTypes(types.getLoginTypes());
        this.listener.dialog.progressBar.setVisibility(View.GONE);
    }

    public void onTypesError(int code, String msg, com.wa.sdk.wa.user.model.LoginTypeResult result, Throwable e) {
        this.listener.dialog.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {
        this.listener.dialog.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(int code, String msg, Object result, Throwable e) {
        onTypesError(code, msg, (com.wa.sdk.wa.user.model.LoginTypeResult) result, e);
    }

    @Override
    public void onSuccess(int code, String msg, Object result) {
        onTypesLoaded(code, msg, (com.wa.sdk.wa.user.model.LoginTypeResult) result);
    }

}
