/*
 * Asks the server to remove a platform binding from the logged-in account. doInBackground takes a
 * platform and a platform user id. It reads the current user id from WASdkProperties and the token
 * from BaseAccountManager.sharedPrefs, signs them with MD5 and posts them to "/v2/disbind.do".
 * handleResult reports the outcome through the callback and then sets the owning manager's
 * unbindTask to null.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class UnbindAccountTask extends
        AsyncTask<String, Void, WAResult> {
    /**
     * Its unbindTask field is reset in handleResult once the task finishes without being
     * cancelled.
     */
    final AccountManager manager;
    private WACallback callback;

    public UnbindAccountTask(AccountManager manager,
                             WACallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected WAResult doInBackground(String... args) {
        WAResult result = new WAResult();
        // Arguments are platform and then pUserId; fewer than two gives code 400 "Parameters
        // error" without any request.
        if (args != null && args.length >= 2) {
            String platform = args[0];
            String pUserId = args[1];
            final String userId = WASdkProperties.getInstance().getUserId();
            // Relies on BaseAccountManager.init having set sharedPrefs.
            final String ghwToken = BaseAccountManager.sharedPrefs.getString(
                    "wa_sdk_login_wa_token", "");
            // Without both a current user id and a stored token, no request is made and the result
            // is -202 "Not login yet".
            if (!StringUtil.isEmpty(userId)
                    && !StringUtil.isEmpty(ghwToken)) {
                // The field order differs from login and refresh. Token, platform and pUserId come
                // before the SDK version, userId is last, and there are no separators.
                StringBuilder sign = new StringBuilder();
                sign.append(WASdkProperties.getInstance().getSdkAppId())
                        .append(WASdkProperties.getInstance().getSdkAppKey())
                        .append(WASdkProperties.getInstance().getClientId())
                        .append(ghwToken)
                        .append(platform)
                        .append(pUserId)
                        .append(SdkVersion.version)
                        .append(userId);

                String osign = null;
                try {
                    // On failure the trace is printed and osign stays null.
                    osign = WAUtil.getMD5Hex(sign.toString());
                } catch (NoSuchAlgorithmException nse) {
                    nse.printStackTrace();
                }
                LogUtil.d(ApiConstants.sdkTag, "WAAccountManager--Unbind account/sign:" + osign);

                SortedMap<String, String> params = new TreeMap<String, String>();
                params.put("appId", WASdkProperties.getInstance().getSdkAppId());
                params.put("clientId", WASdkProperties.getInstance().getClientId());
                params.put("os", WASdkProperties.getInstance().getOS());
                params.put("sdkVer", SdkVersion.version);
                params.put("userId", userId);
                params.put("ghwToken", ghwToken);
                params.put("platform", platform);
                params.put("pUserId", pUserId);
                params.put("osign", osign);

                try {
                    HttpResult<String> response = HttpRequest.httpPostRequest(
                            ApiConstants.sdkTag, WASdkProperties.getInstance()
                                    .getSdkRequestBaseUrl()
                                    + "/v2/disbind.do", params);
                    String responseData = response.getResponseData();
                    LogUtil.d(ApiConstants.sdkTag, "WAAccountManager--Unbind account/response data:"
                            + responseData);

                    // The literal 200 here is the same value as HttpURLConnection.HTTP_OK used by
                    // the other tasks.
                    if (200 == response.getResponseCode()) {
                        JSONObject json = new JSONObject(responseData);
                        int resultCode = json.optInt("code");
                        String message = json.optString("msg");

                        // Success or failure is decided by the JSON code; the default messages
                        // apply only when "msg" is empty.
                        result.setCode(resultCode);
                        if (200 == resultCode) {
                            result.setMessage(StringUtil.isEmpty(message)
                                    ? "Unbind account success" : message);
                        } else {
                            result.setMessage(StringUtil.isEmpty(message)
                                    ? "Unbind account failed" : message);
                        }
                    } else {
                        JSONObject json = new JSONObject(responseData);
                        int resultCode = json.optInt("code");
                        String message = json.optString("msg");

                        result.setCode(resultCode);
                        // Example: HTTP 500 with body {"code":500,"msg":"busy"} gives "Unbind
                        // account error: 500---busy". Without "msg" the message is just "Unbind
                        // account error: 500".
                        result.setMessage("Unbind account error: " + resultCode
                                + (StringUtil.isEmpty(message) ? "" : "---" + message));
                    }
                } catch (IOException | JSONException ex) {
                    // Only IO and JSON failures are caught here, and both become code 400 with the
                    // exception text.
                    result.setCode(400);
                    result.setMessage(ex.toString());
                    ex.printStackTrace();
                }
            } else {
                result.setCode(-202);
                result.setMessage("Not login yet");
            }
        } else {
            result.setCode(400);
            result.setMessage("Parameters error");
        }
        return result;
    }

    @Override
    protected void onPostExecute(WAResult result) {
        handleResult(result);
    }

    protected void handleResult(WAResult result) {
        super.onPostExecute(result);
        // A cancelled task sends no callback and leaves unbindTask unchanged.
        if (!isCancelled()) {
            switch (result.getCode()) {
                case 200:
                    if (callback != null) {
                        callback.onSuccess(200,
                                result.getMessage(), result);
                    }
                    break;
                default:
                    if (callback != null) {
                        callback.onError(result.getCode(),
                                result.getMessage(), null, null);
                    }
                    break;
            }
            // Cleared after the callback returns, so while the callback runs the manager still
            // references this task.
            manager.unbindTask = null;
        }
    }
}
