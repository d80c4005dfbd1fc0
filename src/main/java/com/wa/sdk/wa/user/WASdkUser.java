/*
 * Implements the user interface of the SDK by forwarding each call to a singleton: login,
 * initialization, cache clearing and logout go to WAAccountManager, and the login dialog to
 * LoginDialog. Account creation, binding, unbinding, bound-account queries, WA id lookup, the
 * account center and activity results go to AccountManager. No state is kept here. Hosts need to
 * route onActivityResult through this class so the account center's result reaches
 * AccountManager's registered callback.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.wa.user.dialog.LoginDialog;

import java.util.List;

public final class WASdkUser extends WAIUser {

    @Override
    public void createNewAccount(WACallback callback) {
        // Runs CreateAccountTask through AccountManager.createAccount.
        AccountManager.getInstance().createAccount(callback);
    }

    @Override
    public void initialize(Context context) {
        WAAccountManager.getInstance().init(context);
    }

    @Override
    public void loginUI(Activity activity, boolean autoLoginFirst, WACallback callback) {
        LoginDialog.showLogin(activity, autoLoginFirst, callback);
    }

    /**
     * The activity and autoLoginFirst are not passed on; only the callback and extraData reach
     * WAAccountManager.
     */
    @Override
    public void login(Activity activity, boolean autoLoginFirst, WACallback callback, String extraData) {
        WAAccountManager.getInstance().loginWithExtInfo(callback, extraData);
    }

    @Override
    public void loginWA(String loginPlatform, String loginPlatformUserId, String token, String accessToken, String userExt, WACallback callback, String extraData) {
        WAAccountManager.getInstance().login(loginPlatform, loginPlatformUserId, token, accessToken, userExt, callback, extraData);
    }

    @Override
    public void clearLoginCache() {
        WAAccountManager.getInstance().clearCachedType();
    }

    /**
     * True only when AccountManager's callback manager handled the request.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return AccountManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void logout() {
        WAAccountManager.getInstance().logout();
    }

    /**
     * Synchronous: the calling thread waits on one HTTP request per batch of 100 accounts, and
     * failed batches come back without WA ids.
     */
    @Override
    public List queryWAUserIdAndWaite(String platform, List accounts) {
        return AccountManager.getInstance().queryUserIdsInBatches(platform, accounts);
    }

    @Override
    public void openAccountManager(Activity activity, WAAccountCallback callback) {
        AccountManager.getInstance().openAccountActivity(activity, callback);
    }

    /**
     * promptBound goes to the query task and is reused if a token refresh repeats the query.
     */
    @Override
    public void queryBoundAccount(boolean promptBound, WACallback callback) {
        AccountManager.getInstance().fetchBoundAccounts(promptBound, callback);
    }

    /**
     * Subject to AccountManager.bindAccount's checks, including rejection of the WINGA platform.
     */
    @Override
    public void bindingAccount(Activity activity, String platform, String userExt, WABindCallback callback) {
        AccountManager.getInstance().bindAccount(activity, platform, userExt, callback);
    }

    @Override
    public void unBindAccount(String accountPlatform, String accountId, WACallback callback) {
        AccountManager.getInstance().unbindAccount(accountPlatform, accountId, callback);
    }

}
