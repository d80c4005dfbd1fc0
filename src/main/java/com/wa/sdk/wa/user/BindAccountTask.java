/*
 * Runs the account-binding HTTP request on a background thread and hands the result to a
 * WABindCallback on the main thread. requestBind reads positional string parameters, signs them
 * with an MD5 digest and posts them as a form to the binding path. It maps the reply into a
 * WABindResult whose code is the body's code on HTTP 200 and 400 otherwise, and deliverResult then
 * decides which code the callback sees. The manager's bindTask field is reset when a result is
 * delivered, when a cancelled task finishes and in cancelTask.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class BindAccountTask extends AsyncTask<String, Void, WABindResult> {

    final AccountManager manager;
    private WABindCallback bindCallback;

    public BindAccountTask(AccountManager manager, WABindCallback callback) {
        this.manager = manager;
        this.bindCallback = callback;
    }

    /**
     * Expected params order: userId, preUserId, prePlatform, platform, accessToken, platformUserId
     * and optionally extInfo. With fewer than six values no request is made and the result is code
     * 400 with "Parameters error".
     */
    protected WABindResult requestBind(String... params) {
        WABindResult data = new WABindResult();
        if (params != null && params.length >= 6) {
            String userId = params[0];
            String preUserId = params[1];
            String prePlatform = params[2];
            String platform = params[3];
            // The name WINGA used on the client is sent as GUEST; the bound-accounts query maps
            // GUEST back to WINGA.
            if ("WINGA".equals(prePlatform)) {
                prePlatform = "GUEST";
            }

            // The flow number defaults to 1 when the preference is absent. The check below
            // compares the already rewritten prePlatform, so a WINGA previous platform with
            // platform GUEST under flow 2 also replaces preUserId.
            int loginFlow = BaseAccountManager.sharedPrefs.getInt("wa_sdk_login_flow", 1);

            // in login flow 2, binding to the same platform uses the current user as the previous user
            if (!StringUtil.isEmpty(prePlatform)&& prePlatform.equals(platform)&&loginFlow==2){
                preUserId = userId;
            }

            String accessToken = params[4];
            String platformUserId = params[5];
            // With exactly six params extInfo stays empty, and that empty string is both signed
            // and sent.
            String extInfo = "";
            if (params.length > 6) {
                extInfo = params[6];
            }
            data.setAccessToken(accessToken);
            data.setPlatform(platform);
            StringBuilder signStr = new StringBuilder();
            long timestamp = WAUtil.getCurrentTimestamp();
            // The digest input is eleven values joined with no separators in this fixed order; the
            // app key is part of it but is never put in the form, and any change of order or value
            // changes osign.
            signStr.append(WASdkProperties.getInstance().getSdkAppId());
            signStr.append(WASdkProperties.getInstance().getSdkAppKey());
            signStr.append(accessToken);
            signStr.append(WASdkProperties.getInstance().getClientId());
            signStr.append(extInfo);
            signStr.append(timestamp);
            signStr.append(platform);
            signStr.append(prePlatform);
            signStr.append(preUserId);
            signStr.append(SdkVersion.version);
            signStr.append(userId);
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signStr.toString());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            LogUtil.d(ApiConstants.sdkTag, "WAAccountManager--Bind account/sign:" + sign);
            SortedMap<String, Object> sortedMap = new TreeMap<String, Object>();
            sortedMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
            sortedMap.put("clientId", WASdkProperties.getInstance().getClientId());
            sortedMap.put("os", WASdkProperties.getInstance().getOS());
            sortedMap.put("sdkVer", SdkVersion.version);
            sortedMap.put("ots", timestamp);
            sortedMap.put("userId", userId);
            sortedMap.put("preUserId", preUserId);
            sortedMap.put("prePlatform", prePlatform);
            sortedMap.put("platform", platform);
            sortedMap.put("accessToken", accessToken);
            sortedMap.put("puserId", platformUserId);
            sortedMap.put("extInfo", extInfo);
            sortedMap.put("osign", sign);
            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(ApiConstants.sdkTag, WASdkProperties.getInstance().getSdkRequestBaseUrl() + ApiConstants.bindingPath, sortedMap);
                String resultData = httpResult.getResponseData();
                LogUtil.d(ApiConstants.sdkTag, "WAAccountManager--Bind account/response data:" + resultData);
                int responseCode = httpResult.getResponseCode();
                // With HTTP 200 the body's own code is kept. This lets deliverResult pass 4014,
                // 4015, 4017 or 4018 through.
                if (HttpURLConnection.HTTP_OK == responseCode) {
                    JSONObject jsonObject = new JSONObject(resultData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    data.setCode(code);
                    if (HttpURLConnection.HTTP_OK == code) {
                        data.setMessage(StringUtil.isEmpty(msg) ? "Binding account success" : msg);
                        // Only the platform user id comes from the response body; the access token
                        // and platform were already set from params.
                        data.setPlatformUserId(jsonObject.optString("puserId"));
                    } else {
                        data.setMessage(StringUtil.isEmpty(msg) ? "Binding account failed" : msg);
                    }
                } else {
                    // Any non-200 status is stored as 400 whatever the body says. An empty msg
                    // gives a message built from the body code and msg joined by two dashes, so
                    // body code 500 with no msg gives a message ending in "500--".
                    JSONObject jsonObject = new JSONObject(resultData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    data.setCode(400);
                    data.setMessage(StringUtil.isEmpty(msg) ? "Bidding account error: " + code + "--" + msg : msg);
                }
            } catch (IOException | JSONException e) {
                data.setCode(400);
                data.setMessage(e.toString());
                e.printStackTrace();
            }
        } else {
            data.setCode(400);
            data.setMessage("Parameters error");
        }
        return data;
    }

    @Override
    protected WABindResult doInBackground(String... params) {
        return requestBind(params);
    }

    @Override
    protected void onPostExecute(WABindResult result) {
        deliverResult(result);
    }

    /**
     * Runs on the main thread after doInBackground. A cancelled task only clears bindTask and
     * calls no callback, because cancelTask sends onCancel itself.
     */
    protected void deliverResult(WABindResult data) {
        super.onPostExecute(data);
        if (isCancelled()) {
            manager.bindTask = null;
            return;
        }
        // Only 400, 4014, 4015, 4017 and 4018 keep their code, so the retry callback can resend
        // a bind refused with 4014. Any other failure code reaches the callback as 400.
        switch (data.getCode()) {
            case HttpURLConnection.HTTP_OK:
                // Success
                if (bindCallback != null) {
                    bindCallback.onSuccess(HttpURLConnection.HTTP_OK, data.getMessage(), data);
                }
                break;
            case 400:
            case 4014:
            case 4015:
            case 4017:
            case 4018:
                if (bindCallback != null) {
                    bindCallback.onError(data.getCode(), data.getMessage(), null, null);
                }
                break;
            default:
                if (bindCallback != null) {
                    bindCallback.onError(400, data.getMessage(), null, null);
                }
                break;
        }
        // Reset after every delivered result so the manager's bindTask no longer refers to a
        // finished task.
        manager.bindTask = null;
    }

    /**
     * onCancel is sent before the AsyncTask is cancelled, and it is sent even if the task has
     * already finished and cancel(true) returns false.
     */
    public boolean cancelTask() {
        if (bindCallback != null) {
            bindCallback.onCancel();
        }
        manager.bindTask = null;
        return super.cancel(true);
    }
}
