/*
 * Fetches the list of login platforms from the SDK server on a background thread and reports it on
 * the main thread. doInBackground signs the request with an MD5 digest, posts it, and parses the
 * JSON reply into a LoginTypeResult; a thrown exception becomes the result's message instead of
 * escaping. deliverResult is reached from both onPostExecute and onCancelled, and routes to
 * onCancel, onSuccess or onError of the callback.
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
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.model.LoginType;
import com.wa.sdk.wa.user.model.LoginTypeResult;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task used to fetch login type list
 */

class LoginTypeTask extends AsyncTask<String, Void, LoginTypeResult> {
    /**
     * Receives the parsed login types through cachedLoginTypes, but only when the result code is
     * 200.
     */
    final WAAccountManager owner;
    /**
     * May be null; each use in deliverResult checks it first.
     */
    private WACallback callback;

    public LoginTypeTask(WAAccountManager owner, WACallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected LoginTypeResult doInBackground(String... params) {
        LoginTypeResult result = new LoginTypeResult();
        // The signature input is appId + appKey + version + clientId joined in that order; the app
        // key goes into the digest but is not among the posted parameters.
        StringBuilder sb = new StringBuilder();
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(SdkVersion.version)
                .append(WASdkProperties.getInstance().getClientId());
        // If MD5 is unavailable, sign stays null and the request is still sent with that null
        // osign value.
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(ApiConstants.sdkTag, "WASdkLogin type--Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(ApiConstants.sdkTag, "WASdkLogin type--sign:" + sign);

        // TreeMap keeps the parameters in key order: appId, clientId, os, osign, sdkVer.
        SortedMap<String, String> param = new TreeMap<>();
        param.put("appId", WASdkProperties.getInstance().getSdkAppId());
        param.put("clientId", WASdkProperties.getInstance().getClientId());
        param.put("os", WASdkProperties.getInstance().getOS());
        param.put("sdkVer", SdkVersion.version);
        param.put("osign", sign);

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(ApiConstants.sdkTag,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/login_way.do",
                    param);
            String response = httpResult.getResponseData();
            LogUtil.d(ApiConstants.sdkTag, "WASdkLogin type--response data:" + response);
            // The HTTP status and the "code" field in the body are checked separately; success
            // needs both to be 200.
            if (200 == httpResult.getResponseCode()) {
                JSONObject respData = new JSONObject(response);
                int code = respData.optInt("code");
                String msg = respData.optString("msg");

                result.setCode(code);
                if (200 == code) {
                    result.setMessage(StringUtil.isEmpty(msg) ? "Get data success" : msg);

                    // The size is taken from the server as sent and is not checked against the
                    // length of the data array.
                    int size = respData.optInt("size", 0);
                    result.setSize(size);

                    JSONArray list = respData.optJSONArray("data");
                    // Entries that are not objects or have an empty platform are skipped; for
                    // example, [{"platform":"FB"},{"logoUrl":"x"}] yields one LoginType.
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = list.optJSONObject(i);
                            if (obj != null) {
                                String platform = obj.optString("platform");
                                if (!StringUtil.isEmpty(platform)) {
                                    result.addLoginType(
                                            new LoginType(platform, obj.optString("logoUrl")));
                                }
                            }
                        }
                    }
                } else {
                    // A non-200 body code is kept as the result code, so deliverResult sends it to
                    // onError; with no msg, code 500 gives "Http request error: 500".
                    result.setMessage(StringUtil.isEmpty(msg) ? "Http request error: " + code : msg);
                }
            } else {
                // The body of a non-200 response is still parsed as JSON; if it is not JSON, the
                // JSONException ends up in the catch below.
                JSONObject respData = new JSONObject(response);
                int code = respData.optInt("code");
                String msg = respData.optString("msg");

                result.setCode(code);
                // This overwrites the body code with 400, so this branch always reaches onError
                // with code 400, while the message still quotes the body code.
                result.setCode(400);
                result.setMessage(StringUtil.isEmpty(msg) ? "http request error: " + code : msg);
            }
        } catch (Exception e) {
            // The message holds the exception text, and the code keeps whatever value it had
            // before the failure.
            result.setMessage(e.toString());
            LogUtil.e(ApiConstants.sdkTag, "WASdkLogin type--error: " + LogUtil.getStackTrace(e));
        }

        return result;
    }

    @Override
    protected void onPostExecute(LoginTypeResult loginTypeResult) {
        deliverResult(loginTypeResult);
    }

    @Override
    protected void onCancelled(LoginTypeResult loginTypeResult) {
        deliverResult(loginTypeResult);
    }

    /**
     * Called on the main thread after doInBackground, or after a cancel. Only a 200 result is
     * cached in the owner, and that happens before onSuccess runs.
     */
    protected void deliverResult(LoginTypeResult loginTypeResult) {
        super.onPostExecute(loginTypeResult);

        // When the task was cancelled, the callback gets onCancel and the result is ignored.
        if (isCancelled()) {
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            if (200 == loginTypeResult.getCode()) {
                owner.cachedLoginTypes(loginTypeResult.getLoginTypes());

                if (callback != null) {
                    callback.onSuccess(loginTypeResult.getCode(), loginTypeResult.getMessage(), loginTypeResult);
                }
            } else {
                if (callback != null) {
                    callback.onError(loginTypeResult.getCode(), loginTypeResult.getMessage(), loginTypeResult, null);
                }
            }
        }
    }
}
