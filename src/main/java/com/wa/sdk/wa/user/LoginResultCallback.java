/*
 * Routes the account center's activity result to the listener stored by
 * AccountManager.openAccountActivity.
 */
package com.wa.sdk.wa.user;

import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.user.model.WALoginResult;

/**
 * Login account result processor
 */
class LoginResultCallback implements WACallbackManagerImpl.Callback {
    final AccountManager accountManager;

    LoginResultCallback(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        // Only result code 2 with data counts: the WALoginResult under "wa_sdk_extra_data" goes to
        // the listener. True is returned even when no listener is set, and anything else returns
        // false.
        if (2 == resultCode && data != null) {
            WALoginResult lr = data.getParcelableExtra("wa_sdk_extra_data");
            if (accountManager.accountCallback != null) {
                accountManager.accountCallback.onLoginAccountChanged(lr);
            }

            return true;
        }
        return false;
    }

}
