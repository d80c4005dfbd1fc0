/*
 * Holds the login state that the account tasks share: an application Context and a preferences
 * store named "wa_sdk_login_config", both static and set once by init. login hands credentials to
 * a LoginTask. refreshToken reads the stored user id and token and hands them to a
 * RefreshTokenTask. logout clears the SDK properties and the stored login keys. The tasks read and
 * write the same preference keys through the static sharedPrefs, so init must run before any task
 * reaches its result handling.
 */
package com.wa.sdk.wa.user;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;

public class BaseAccountManager {
    /**
     * Static, so the first init call on any instance fixes context and sharedPrefs for every
     * instance; later calls change nothing.
     */
    protected static boolean initialized = false;
    protected static Context context;
    protected static WASharedPrefHelper sharedPrefs;
    protected LoginTask loginTask;
    protected boolean loginFlag = false;

    public void init(Context context) {
        if (!initialized) {
            // The application context is stored rather than the passed one, so the static field
            // does not hold on to an Activity.
            BaseAccountManager.context = context.getApplicationContext();
            sharedPrefs = WASharedPrefHelper.newInstance(
                    BaseAccountManager.context, "wa_sdk_login_config");
            initialized = true;
        }
    }

    public void login(String userId, String ghwToken, String platform,
                      String platformUserId, String platformToken,
                      WACallback callback, String extInfo) {
        loginTask = new LoginTask(callback);
        // Null or empty platform ids are sent as "", so LoginTask always receives all six
        // arguments in this order.
        loginTask.execute(userId,
                ghwToken,
                platform,
                StringUtil.isEmpty(platformUserId) ? "" : platformUserId,
                StringUtil.isEmpty(platformToken) ? "" : platformToken,
                extInfo);
    }

    public void refreshToken(final WACallback callback) {
        // When init has not run, this reports 400 through the callback; with a null callback the
        // call does nothing.
        if (sharedPrefs == null) {
            if (callback != null) {
                callback.onError(400,
                        "SDK uninitialized error.", null, null);
            }
        } else {
            String userId = sharedPrefs.getString(
                    "wa_sdk_login_wa_sdk_user_id", "");
            String ghwToken = sharedPrefs.getString(
                    "wa_sdk_login_wa_token", "");
            new RefreshTokenTask(callback).execute(userId, ghwToken);
        }
    }

    public void logout() {
        WASdkProperties.getInstance().logout();

        // "wa_sdk_login_cached_type" is not removed here; of the shown code, only clearCachedType
        // removes it.
        if (sharedPrefs != null) {
            sharedPrefs.remove("wa_sdk_login_wa_sdk_user_id");
            sharedPrefs.remove("wa_sdk_login_wa_token");
            sharedPrefs.remove("wa_sdk_login_platform_user_id");
            sharedPrefs.remove("wa_sdk_login_platform_token");
            sharedPrefs.remove("wa_sdk_login_platform");
            sharedPrefs.remove("wa_sdk_login_flow");
        }
    }
}
