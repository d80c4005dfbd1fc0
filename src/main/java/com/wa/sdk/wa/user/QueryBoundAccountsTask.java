/*
 * Fetches the platform accounts bound to the current user on a background thread.
 * queryBoundAccounts first checks that a user id and a stored WA token exist, then signs and posts
 * them. It builds a WAAccountResult with one WAAccount per returned entry, optionally leaving out
 * guest entries and renaming GUEST to WINGA. deliverResult sends the result to onSuccess on code
 * 200 and otherwise passes the stored code to onError.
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
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryBoundAccountsTask extends AsyncTask<Boolean, Void, WAAccountResult> {

    final AccountManager manager;
    private WACallback callback;

    public QueryBoundAccountsTask(AccountManager manager, WACallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * The single optional Boolean says whether guest accounts are dropped; with no argument they
     * are kept.
     */
    protected WAAccountResult queryBoundAccounts(Boolean... params) {
        WAAccountResult data = new WAAccountResult();
        String userId = WASdkProperties.getInstance().getUserId();
        String preToken = BaseAccountManager.sharedPrefs.getString("wa_sdk_login_wa_token", "");
        // Returns before any network call. -202 is not remapped later, so the callback's onError
        // sees -202.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(preToken)) {
            data.setCode(-202);
            data.setMessage("Not login yet");
            return data;
        }
        boolean exceptGuest = false;
        if (params != null && params.length > 0) {
            exceptGuest = params[0];
        }
        StringBuilder signStr = new StringBuilder();
        // The digest input is app id, app key, stored token, client id, SDK version and user id,
        // in that order with no separators; the app key is not sent as a field.
        signStr.append(WASdkProperties.getInstance().getSdkAppId());
        signStr.append(WASdkProperties.getInstance().getSdkAppKey());
        signStr.append(preToken);
        signStr.append(WASdkProperties.getInstance().getClientId());
        signStr.append(SdkVersion.version);
        signStr.append(userId);
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(signStr.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(ApiConstants.sdkTag, "WAAccountManager--Query bound accounts/sign:" + sign);

        SortedMap<String, Object> sortedMap = new TreeMap<String, Object>();
        sortedMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
        sortedMap.put("clientId", WASdkProperties.getInstance().getClientId());
        sortedMap.put("os", WASdkProperties.getInstance().getOS());
        sortedMap.put("sdkVer", SdkVersion.version);
        sortedMap.put("userId", userId);
        sortedMap.put("ghwToken", preToken);
        sortedMap.put("osign", sign);
        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(ApiConstants.sdkTag, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/bind_list.do", sortedMap);
            String resultData = httpResult.getResponseData();
            LogUtil.d(ApiConstants.sdkTag, "WAAccountManager--Query bound accounts/response data:" + resultData);
            int responseCode = httpResult.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                JSONObject jsonObject = new JSONObject(resultData);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                data.setCode(code);
                if (HttpURLConnection.HTTP_OK == code) {
                    data.setMessage(StringUtil.isEmpty(msg) ? "Get data success" : msg);
                    // A missing or non-array data field leaves the list empty but still reports
                    // success.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            WAAccount account = new WAAccount();
                            // jsonObject is reused for each entry. getJSONObject throws
                            // JSONException for a non-object entry, which ends the whole query as
                            // code 400.
                            jsonObject = jsonArray.getJSONObject(i);
                            String platform = jsonObject.optString("platform");
                            // With entries GUEST and one other platform, exceptGuest true gives
                            // one account; false gives two, the first now named WINGA.
                            if (exceptGuest && !StringUtil.isEmpty(platform) && "GUEST".equals(platform)) {
                                continue;
                            }
                            if ("GUEST".equals(platform)) {
                                platform = "WINGA";
                            }
                            account.setPlatform(platform);
                            account.setPlatformUserId(jsonObject.optString("puserId"));
                            data.add(account);
                        }
                    }
                } else {
                    data.setMessage(StringUtil.isEmpty(msg) ? "Get data failed" : msg);
                }
            } else {
                // Unlike the bind and create tasks, the body's code is kept on a non-200 status:
                // body code 500 with msg "x" gives code 500 and message "Query bound account
                // error: 500---x".
                JSONObject jsonObject = new JSONObject(resultData);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                data.setCode(code);
                data.setMessage("Query bound account error: " + code + (StringUtil.isEmpty(msg) ? "" : "---" + msg));
            }
        } catch (IOException | JSONException e) {
            data.setCode(400);
            data.setMessage(e.toString());
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected WAAccountResult doInBackground(Boolean... params) {
        return queryBoundAccounts(params);
    }

    @Override
    protected void onPostExecute(WAAccountResult result) {
        deliverResult(result);
    }

    /**
     * Runs on the main thread; a cancelled task calls no callback. Every non-200 code, including
     * -202 and 400, reaches onError unchanged with null data.
     */
    protected void deliverResult(WAAccountResult data) {
        super.onPostExecute(data);
        if (isCancelled()) {
            return;
        }
        switch (data.getCode()) {
            case HttpURLConnection.HTTP_OK:
                if (callback != null) {
                    callback.onSuccess(HttpURLConnection.HTTP_OK, data.getMessage(), data);
                }
                break;
            default:
                if (callback != null) {
                    callback.onError(data.getCode(), data.getMessage(), null, null);
                }
                break;
        }
    }
}
