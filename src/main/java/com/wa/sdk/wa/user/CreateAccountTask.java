/*
 * Asks the server for a new account on a background thread and, on success, stores the returned
 * identity as the current login. requestCreate signs and posts the request, sending the stored
 * user id and WA token only when both are present, and maps the reply into a WALoginResult.
 * deliverResult writes the user id, tokens and platform to shared preferences and WASdkProperties
 * before calling the callback. Every failure reaches the callback as code 400.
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

class CreateAccountTask extends AsyncTask<String, Void, WALoginResult> {


    final AccountManager manager;
    private WACallback callback;

    public CreateAccountTask(AccountManager manager, WACallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * params are not read; all inputs come from WASdkProperties and the stored token.
     */
    protected WALoginResult requestCreate(String... params) {
        WALoginResult data = new WALoginResult();
        StringBuilder signStr = new StringBuilder();
        String userId = WASdkProperties.getInstance().getUserId();
        // An absent token reads as the empty string, which counts as not logged in below.
        String preToken = BaseAccountManager.sharedPrefs.getString("wa_sdk_login_wa_token", "");
        // The digest input is app id, app key, SDK version and client id, then the stored token
        // and user id only when both are non-empty. The same condition decides whether userId and
        // ghwToken are sent, so the optional digest part and the optional form fields always go
        // together.
        signStr.append(WASdkProperties.getInstance().getSdkAppId());
        signStr.append(WASdkProperties.getInstance().getSdkAppKey());
        signStr.append(SdkVersion.version);
        signStr.append(WASdkProperties.getInstance().getClientId());
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(preToken)) {
            signStr.append(preToken);
            signStr.append(userId);
        }
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(signStr.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(ApiConstants.sdkTag, "WAAccountManager--Create account/Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(ApiConstants.sdkTag, "WAAccountManager--Create account/sign:" + sign);

        SortedMap<String, Object> sortedMap = new TreeMap<String, Object>();
        sortedMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
        sortedMap.put("clientId", WASdkProperties.getInstance().getClientId());
        sortedMap.put("os", WASdkProperties.getInstance().getOS());
        sortedMap.put("sdkVer", SdkVersion.version);
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(preToken)) {
            sortedMap.put("userId", userId);
            sortedMap.put("ghwToken", preToken);
        }
        sortedMap.put("osign", sign);

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(ApiConstants.sdkTag, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/new_account.do", sortedMap);
            String resultData = httpResult.getResponseData();
            LogUtil.d(ApiConstants.sdkTag, "WAAccountManager--Create account/response data:" + resultData);
            int responseCode = httpResult.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                JSONObject jsonObject = new JSONObject(resultData);
                int code = jsonObject.optInt("code");
                data.setCode(code);
                String msg = jsonObject.optString("msg");
                // On success the server's userId and token fill both the SDK user fields and the
                // platform fields, and the platform is set to WINGA, so a new account looks like a
                // WINGA login.
                if (HttpURLConnection.HTTP_OK == code) {
                    data.setMessage(StringUtil.isEmpty(msg) ? "Get data success" : msg);
                    String userID = jsonObject.optString("userId");
                    String token = jsonObject.optString("token");
                    data.setUserId(userID);
                    data.setToken(token);
                    data.setPlatformUserId(userID);
                    data.setPlatformToken(token);
                    data.setPlatform("WINGA");
                } else {
                    // Unlike the bind task, a failing body code is not kept here; every failure
                    // becomes 400.
                    data.setCode(400);
                    data.setMessage(StringUtil.isEmpty(msg) ? "Http request error" : msg);
                }
            } else {
                JSONObject jsonObject = new JSONObject(resultData);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                // A non-200 status with an empty msg yields text with the body code and two
                // dashes; a body without a code field reads as 0, giving a message ending in
                // "0--".
                data.setCode(400);
                data.setMessage(StringUtil.isEmpty(msg) ? "http request error: " + code + "--" + msg : msg);
            }
        } catch (Exception e) {
            data.setCode(400);
            data.setMessage(e.toString());
            LogUtil.e(ApiConstants.sdkTag, "WAAccountManager--Create account/error: " + LogUtil.getStackTrace(e));
        }
        return data;
    }

    @Override
    protected WALoginResult doInBackground(String... params) {
        return requestCreate(params);
    }

    @Override
    protected void onPostExecute(WALoginResult result) {
        deliverResult(result);
    }

    /**
     * A cancelled task returns without a callback and without saving anything.
     */
    protected void deliverResult(WALoginResult data) {
        super.onPostExecute(data);
        if (isCancelled()) {
            return;
        }
        switch (data.getCode()) {
            case HttpURLConnection.HTTP_OK:
                // Success
                String platform = data.getPlatform();
                // Saved before WASdkProperties is updated and before the callback runs, so code
                // run from onSuccess already sees the new user id and tokens.
                BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_platform", platform);
                BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_wa_sdk_user_id", data.getUserId());
                BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_wa_token", data.getToken());
                BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_platform_user_id", data.getPlatformUserId());
                BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_platform_token", data.getPlatformToken());
                WASdkProperties.getInstance().setUserId(data.getUserId());
                if (callback != null) {
                    callback.onSuccess(HttpURLConnection.HTTP_OK, data.getMessage(), data);
                }
                break;
            case 400:
                if (callback != null) {
                    callback.onError(400, data.getMessage(), null, null);
                }
                break;
            default:
                if (callback != null) {
                    callback.onError(400, data.getMessage(), null, null);
                }
                break;
        }
    }
}
