/*
 * Exchanges the stored user id and token for a new token in the background and stores it on the
 * main thread. doInBackground signs app id, app key, SDK version, client id, token and user id
 * with MD5, posts them to "/v2/refresh_token.do" and builds a WALoginResult from the JSON reply.
 * handleResult saves the new token only when the user id the refresh was made for still equals the
 * SDK's current user id. This keeps a refresh that finishes after a user switch from overwriting
 * the newer login's stored values.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;

import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class RefreshTokenTask extends AsyncTask<String, Void, WALoginResult> {
    private WACallback callback;

    public RefreshTokenTask(WACallback callback) {
        this.callback = callback;
    }

    @Override
    protected WALoginResult doInBackground(String... args) {
        WALoginResult result = new WALoginResult();
        // Arguments are userId and then ghwToken. refreshToken passes the stored values, which are
        // "" when nothing is stored, and they are sent unchanged.
        if (args != null && args.length >= 2) {
            String userId = args[0];
            String ghwToken = args[1];

            // Unlike the login signature, both credentials are always appended, and the login flow
            // type and platform are left out; there are no separators.
            StringBuilder sign = new StringBuilder();
            sign.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(SdkVersion.version)
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(ghwToken)
                    .append(userId);

            String osign = null;
            try {
                osign = WAUtil.getMD5Hex(sign.toString());
            } catch (NoSuchAlgorithmException nse) {
                LogUtil.e(ApiConstants.sdkTag,
                        "WASdkLogin--Get sign string failed: " + LogUtil.getStackTrace(nse));
            }
            LogUtil.d(ApiConstants.sdkTag, "WASdkLogin--sign:" + osign);

            SortedMap<String, String> params = new TreeMap<String, String>();
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("os", WASdkProperties.getInstance().getOS());
            params.put("sdkVer", SdkVersion.version);
            params.put("userId", userId);
            params.put("ghwToken", ghwToken);
            params.put("osign", osign);

            try {
                HttpResult<String> response = HttpRequest.httpPostRequest(
                        ApiConstants.sdkTag, WASdkProperties.getInstance()
                                .getSdkRequestBaseUrl()
                                + "/v2/refresh_token.do", params);
                String responseData = response.getResponseData();
                LogUtil.d(ApiConstants.sdkTag, "WASdkLogin--response data:"
                        + responseData);

                if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                    JSONObject json = new JSONObject(responseData);
                    int resultCode = json.optInt("code");
                    String message = json.optString("msg");

                    result.setCode(resultCode);
                    // The user id comes from the request, not from the reply; handleResult
                    // compares it with the SDK's current user id.
                    result.setUserId(userId);
                    if (200 == resultCode) {
                        result.setMessage(StringUtil.isEmpty(message) ? "Refresh token success"
                                : message);
                        // The new token is read from the reply key "ghwToken", whereas LoginTask
                        // reads "token".
                        result.setToken(json.optString("ghwToken"));
                    } else {
                        result.setMessage(StringUtil.isEmpty(message) ? "Refresh token error: "
                                + resultCode : message);
                    }
                } else {
                    // A non-200 HTTP status still parses the body as JSON. A body that is not JSON
                    // throws and ends in the catch below with code 400.
                    JSONObject json = new JSONObject(responseData);
                    int resultCode = json.optInt("code");
                    String message = json.optString("msg");

                    result.setCode(resultCode);
                    result.setMessage(StringUtil.isEmpty(message) ? "Refresh token error: "
                            + resultCode : message);
                }
            } catch (Exception ex) {
                result.setCode(400);
                result.setMessage(ex.toString());
                LogUtil.e(ApiConstants.sdkTag,
                        "WASdkLogin--Refresh token error: " + LogUtil.getStackTrace(ex));
            }
        } else {
            result.setCode(400);
            result.setMessage("Parameters error");
            LogUtil.e(ApiConstants.sdkTag, "WASdkLogin--Parameters error");
        }
        return result;
    }

    @Override
    protected void onPostExecute(WALoginResult result) {
        handleResult(result);
    }

    protected void handleResult(WALoginResult result) {
        super.onPostExecute(result);

        if (!isCancelled()) {
            switch (result.getCode()) {
                case 200:
                    // Example: a refresh starts for user "a", then a login as "b" completes first.
                    // The result still carries "a", the comparison fails, and onError(400,
                    // "Refresh token error: userId changed") is sent while the stored token is
                    // left untouched.
                    if (WASdkProperties.getInstance().getUserId().equals(result.getUserId())) {
                        // The user id written here equals the current one, so only the token
                        // actually changes.
                        BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_wa_sdk_user_id", result.getUserId());
                        BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_wa_token", result.getToken());
                        if (callback != null) {
                            callback.onSuccess(200,
                                    result.getMessage(), result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(400,
                                    "Refresh token error: userId changed", null, null);
                        }
                    }
                    break;
                default:
                    if (callback != null) {
                        callback.onError(result.getCode(),
                                result.getMessage(), null, null);
                    }
                    break;
            }
        }
    }
}
