/*
 * A lazily created singleton that adds a login-type check and guest or app-own login on top of
 * BaseAccountManager. On the first init it starts a LoginTypeTask and then lets the base class set
 * up context and preferences. loginWithExtInfo picks the platform from extInfo, reuses the stored
 * user id and token only when the stored platform matches, and passes everything to login.
 * accounts holds whatever cachedLoginTypes last copied in.
 */
package com.wa.sdk.wa.user;

import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WAAccountManager extends BaseAccountManager {
    private static WAAccountManager instance = null;
    private LoginTypeTask currentTask = null;
    private final List accounts = new ArrayList();

    public static WAAccountManager getInstance() {
        // Locking on the class means concurrent first calls still create exactly one instance.
        synchronized (WAAccountManager.class) {
            if (instance == null) {
                instance = new WAAccountManager();
            }
            return instance;
        }
    }

    /**
     * Replaces the contents rather than the list object, so a list already returned by getAccounts
     * shows the new entries. A null argument leaves the cache as it was.
     */
    void cachedLoginTypes(List accounts) {
        if (accounts != null) {
            this.accounts.clear();
            this.accounts.addAll(accounts);
        }
    }

    @Override
    public void init(Context context) {
        if (!initialized) {
            // The LoginTypeTask is started before super.init sets context and sharedPrefs.
            checkLogin(null);
        }
        super.init(context);
    }

    public void checkLogin(WACallback callback) {
        // Only the latest LoginTypeTask is kept; a running one is cancelled before its replacement
        // starts.
        if (currentTask != null && !currentTask.isCancelled()) {
            currentTask.cancel(true);
        }
        currentTask = new LoginTypeTask(this, callback);
        currentTask.execute();
    }

    public void loginWithExtInfo(WACallback callback, String extInfo) {
        if (!initialized) {
            LogUtil.e(ApiConstants.sdkTag, "WASdkUser--Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400,
                        "Sdk uninitialized", null, null);
            }
        } else {
            // Guest login by default; an extInfo JSON with appSelfLogin switches to the app's own account.
            String platform = "GUEST";
            String platformUserId = "";
            String platformToken = "";

            // Example: {"appSelfLogin":true,"appUserId":"u1","appToken":"t1","extInfo":"x"} gives
            // platform "APPSELF", ids "u1" and "t1", and forwards "x" as extInfo. Without
            // appSelfLogin true, extInfo is forwarded as given. Invalid JSON is logged and the
            // login stays GUEST.
            if (!StringUtil.isEmpty(extInfo)) {
                try {
                    JSONObject json = new JSONObject(extInfo);
                    if (json.optBoolean("appSelfLogin")) {
                        platform = "APPSELF";
                        platformUserId = json.optString("appUserId");
                        platformToken = json.optString("appToken");
                        extInfo = json.optString("extInfo");
                    }
                } catch (JSONException je) {
                    LogUtil.e(ApiConstants.sdkTag, "" + LogUtil.getStackTrace(je));
                }
            }

            loginTask = new LoginTask(callback);
            String loginPlatform = sharedPrefs.getString(
                    "wa_sdk_login_platform", "");
            String userId = "";
            String ghwToken = "";
            // A platform switch removes the stored id and token, so login sends no userId and
            // ghwToken pair.
            if (platform.equals(loginPlatform)) {
                userId = sharedPrefs.getString(
                        "wa_sdk_login_wa_sdk_user_id", "");
                ghwToken = sharedPrefs.getString(
                        "wa_sdk_login_wa_token", "");
            } else {
                sharedPrefs.remove("wa_sdk_login_wa_sdk_user_id");
                sharedPrefs.remove("wa_sdk_login_wa_token");
            }
            login(userId, ghwToken, platform, platformUserId, platformToken, callback, extInfo);
        }
    }

    public void clearCachedType() {
        if (sharedPrefs != null) {
            sharedPrefs.remove("wa_sdk_login_cached_type");
        }
    }

    public List getAccounts() {
        return accounts;
    }
}
