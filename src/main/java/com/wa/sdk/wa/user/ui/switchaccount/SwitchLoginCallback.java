/*
 * Handles the outcome of WAUserProxy.switchAccount for SwitchAccountFragment. Every path dismisses
 * the loading dialog. Success returns the WALoginResult to the host activity as result code 2
 * under wa_sdk_extra_data, and failure shows an error toast while the screen stays open. onSuccess
 * and onError cast their payload to WALoginResult and delegate to the typed handlers.
 */
package com.wa.sdk.wa.user.ui.switchaccount;

import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

class SwitchLoginCallback implements WACallback {
    final SwitchAccountFragment fragment;

    SwitchLoginCallback(SwitchAccountFragment fragment) {
        this.fragment = fragment;
    }

    public void onLoginSuccess(int requestId, String message, WALoginResult resultData) {
        fragment.dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("wa_sdk_extra_data", resultData);
        fragment.finishWithResult(2, bundle);
    }

    public void onLoginFailed(int requestId, String message, WALoginResult resultData, Throwable t) {
        fragment.dismissLoadingDialog();
        fragment.showToast(fragment.getResourceId("wa_sdk_switch_account_login_error", "string"));
    }

    @Override
    public void onCancel() {
        fragment.dismissLoadingDialog();
    }

    @Override
    public void onError(int requestId, String message, Object data, Throwable t) {
        onLoginFailed(requestId, message, (WALoginResult) data, t);
    }

    @Override
    public void onSuccess(int requestId, String message, Object data) {
        onLoginSuccess(requestId, message, (WALoginResult) data);
    }
}
