/*
 * Decides from the bound-account list whether the requested unbind may go ahead and, if so, starts
 * it through AccountManager.startUnbind. Created by unbindAccount and passed through
 * fetchBoundAccounts; errors and cancels reach the caller's callback unchanged.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;

import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 解绑平台回调
 */
class UnbindCallback implements WACallback {
    final WACallback callback;
    final String platform;
    final String userId;
    final AccountManager outer;

    UnbindCallback(AccountManager accountManager, WACallback callback, String platform, String userId) {
        this.outer = accountManager;
        this.callback = callback;
        this.platform = platform;
        this.userId = userId;
    }

    /**
     * WINGA entries contribute their platform user ids; other accounts are keyed by platform, so
     * two accounts on one platform count once. A null or empty list gives -209.
     */
    public void handleUnbindCheck(int resultCode, String resultMessage, WAAccountResult result) {
        List<WAAccount> accounts = result.getAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            SortedMap tempAccounts = new TreeMap();
            SortedSet waIds = new TreeSet();
            for (WAAccount account : accounts) {
                if ("WINGA".equals(account.getPlatform())) {
                    waIds.add(account.getPlatformUserId());
                } else {
                    tempAccounts.put(account.getPlatform(), account);
                }
            }

            // Allowed when at least two distinct non-WINGA platforms are bound, or exactly one is
            // bound and this device's client id is among the WINGA ids. Only platform P bound with
            // no matching WINGA id gives -210. The rule counts platforms only and does not look at
            // which platform is being unbound.
            if (tempAccounts.size() > 1 || (tempAccounts.size() == 1 && waIds.contains(WACoreProxy.getClientId(BaseAccountManager.context)))) {
                // Checked after the query returns, so a cancel during the query stops the unbind
                // here.
                if (outer.unbindCancelled) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                } else {
                    outer.startUnbind(platform, userId, new WACallbackBridge(this));
                }
            } else if (callback != null) {
                callback.onError(-210, "Account not allow to unbind", null, null);
            }
        } else if (callback != null) {
            callback.onError(-209, "No account bound!", null, null);
        }
    }

    public void handleUnbindError(int resultCode, String resultMessage, WAAccountResult result, Throwable throwable) {
        if (callback != null) {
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
        handleUnbindError(resultCode, resultMessage, (WAAccountResult) result, throwable);
    }

    @Override
    public void onSuccess(int resultCode, String resultMessage, Object result) {
        handleUnbindCheck(resultCode, resultMessage, (WAAccountResult) result);
    }
}
