package com.wa.sdk.wa.user;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Handles the bound-account query that bindAccount starts when the current login is not WINGA. A
 * successful result picks which existing account to pass on. Unless the bind was cancelled
 * meanwhile, it then calls loginAndBind so the user logs in to the new platform. Errors and
 * cancels go straight to the bind callback, errors with a null result.
 */
class LoginAccountCallback implements WACallback {
    final String loginPlatform;
    final String userId;
    final WABindCallback callback;
    final Activity activity;
    final String newPlatform;
    final String extraData;
    final AccountManager outer;

    LoginAccountCallback(AccountManager accountManager, String loginPlatform, String userId, WABindCallback callback, Activity activity, String newPlatform, String extraData) {
        this.outer = accountManager;
        this.loginPlatform = loginPlatform;
        this.userId = userId;
        this.callback = callback;
        this.activity = activity;
        this.newPlatform = newPlatform;
        this.extraData = extraData;
    }

    /**
     * Starts from the stored login platform and user id. If this device's client id is among the
     * WINGA platform user ids, WINGA and the WA user id are used. Otherwise the first non-WINGA
     * account in list order supplies the platform and platform user id, and with neither the
     * stored values stay. Example: [WINGA:x, Google:g1, Twitter:t1] with a client id other than x
     * gives Google and g1.
     */
    public void handleAccountsLoaded(int resultCode, String resultMessage, WAAccountResult result) {
        String loginPlatform = this.loginPlatform;
        String loginPlatformUserId = userId;

        List others = new ArrayList();
        SortedSet waIds = new TreeSet();
        List accounts = result.getAccounts();
        for (Object o : accounts) {
            WAAccount account = (WAAccount)o;
            if ("WINGA".equals(account.getPlatform())) {
                waIds.add(account.getPlatformUserId());
            } else {
                others.add(account);
            }
        }

        if (waIds.contains(WACoreProxy.getClientId(BaseAccountManager.context))) {
            loginPlatform = "WINGA";
            loginPlatformUserId = userId;
        } else if (others.size() > 0) {
            WAAccount account = (WAAccount)others.get(0);
            loginPlatform = account.getPlatform();
            loginPlatformUserId = account.getPlatformUserId();
        }

        // Checked after the query returns, since cancelBinding may have run while it was in
        // flight.
        if (outer.bindCancelled) {
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            outer.loginAndBind(activity, newPlatform, userId, loginPlatformUserId, loginPlatform, extraData, callback);
        }
    }

    public void handleAccountsError(int resultCode, String resultMessage, WAAccountResult result, Throwable throwable) {
        if (callback != null) {
            callback.onError(resultCode, resultMessage, null, throwable);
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
        handleAccountsError(resultCode, resultMessage, (WAAccountResult)result, throwable);
    }

    @Override
    public void onSuccess(int resultCode, String resultMessage, Object result) {
        handleAccountsLoaded(resultCode, resultMessage, (WAAccountResult)result);
    }
}
