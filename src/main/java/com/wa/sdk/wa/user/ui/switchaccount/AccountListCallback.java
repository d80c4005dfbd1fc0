/*
 * Receives the outcome of the account check that SwitchAccountFragment starts when no accounts are
 * cached. Success fills the list, and every outcome hides the progress bar. The generic onSuccess
 * and onError cast their payload to LoginTypeResult and forward it to the typed handlers.
 */
package com.wa.sdk.wa.user.ui.switchaccount;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.model.LoginTypeResult;

class AccountListCallback implements WACallback {
    final SwitchAccountFragment fragment;

    AccountListCallback(SwitchAccountFragment fragment) {
        this.fragment = fragment;
    }

    public void onAccountsLoaded(int requestId, String message, LoginTypeResult result) {
        // result is dereferenced here, so a success must deliver a LoginTypeResult; the list is
        // refreshed before the spinner goes.
        fragment.refreshAccountList(result.getLoginTypes());
        fragment.progressBar.setVisibility(View.GONE);
    }

    public void onAccountsFailed(int requestId, String message, LoginTypeResult result, Throwable t) {
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(int requestId, String message, Object data, Throwable t) {
        onAccountsFailed(requestId, message, (LoginTypeResult) data, t);
    }

    @Override
    public void onSuccess(int requestId, String message, Object data) {
        onAccountsLoaded(requestId, message, (LoginTypeResult) data);
    }
}
