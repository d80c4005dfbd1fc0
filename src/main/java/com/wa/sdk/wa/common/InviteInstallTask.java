/*
 * Reports an install by the invitee to the /v2/invite_install.do endpoint on a background thread.
 * On success it records a per-platform, per-event flag in the wa_sdk_config preferences. Like the
 * other invite tasks, it captures the current user, game user and server ids at construction,
 * signs the request with MD5 over the app credentials and request fields, and posts the key-sorted
 * parameters. handleResult calls the optional callback first and then writes the flag, but only
 * for code 200; failures are reported once and not cached.
 */
package com.wa.sdk.wa.common;

import android.os.AsyncTask;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class InviteInstallTask extends AsyncTask {

    final InviteRewardManager manager;

    private String platform;
    private String eventName;
    private String accessToken;
    private String inviteIds;
    /**
     * Captured on the constructing thread, so the ids match the login state at the moment
     * sendInviteInstall passed its checks.
     */
    private String userId = WASdkProperties.getInstance().getUserId();
    private String gameUserId = WASdkProperties.getInstance().getGameUserId();
    private String serverId = WASdkProperties.getInstance().getServerId();
    private long duration;
    private WACallback callback;

    public InviteInstallTask(InviteRewardManager manager, String platform, String eventName, String accessToken, String inviteIds,
                             long duration, WACallback callback) {
        super();
        this.manager = manager;
        this.platform = platform;
        this.eventName = eventName;
        this.accessToken = accessToken;
        this.inviteIds = inviteIds;
        this.duration = duration;
        this.callback = callback;
    }

    protected WAResult requestInstall(String... strings) {
        WAResult waResult = new WAResult();

        StringBuilder signStrB = new StringBuilder();
        // The access token and invite ids are part of the signature input, between the game user
        // id and the platform, in this exact order.
        signStrB.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(SdkVersion.version)
                .append(WASdkProperties.getInstance().getClientId())
                .append(userId)
                .append(serverId)
                .append(gameUserId)
                .append(accessToken)
                .append(inviteIds)
                .append(platform);

        String sign = null;
        try {
            // If hashing fails, the error is only logged and osign stays null.
            sign = WAUtil.getMD5Hex(signStrB.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(ApiConstants.sdkTag, "WASdkInviteReward--Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(ApiConstants.sdkTag, "WASdkInviteReward--sign:" + sign);

        SortedMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
        paramsMap.put("clientId", WASdkProperties.getInstance().getClientId());
        paramsMap.put("os", WASdkProperties.getInstance().getOS());
        paramsMap.put("sdkVer", SdkVersion.version);
        // The keys are inserted in a different order than they are signed, but the TreeMap orders
        // them by name regardless.
        paramsMap.put("inviteeUserId", userId);
        paramsMap.put("inviteeGameUserId", gameUserId);
        paramsMap.put("inviteeServerId", serverId);
        paramsMap.put("platform", platform);
        paramsMap.put("accessToken", accessToken);
        paramsMap.put("inviteIds", inviteIds);
        paramsMap.put("osign", sign);

        final String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/invite_install.do";
        try {
            HttpResult<String> result = HttpRequest.httpPostRequest(ApiConstants.sdkTag, url, paramsMap);
            String response = result.getResponseData();
            LogUtil.d(ApiConstants.sdkTag, "WASdkInviteReward--Invite reward response:" + response);

            if (HttpURLConnection.HTTP_OK == result.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg", null);

                // Both the HTTP status and the body code must be 200 for success.
                if (HttpURLConnection.HTTP_OK == code) {
                    waResult.setCode(200);
                    waResult.setMessage( null == msg ? "Invite reward http request success" : msg);
                } else {
                    // Unlike the other invite tasks, a non-200 body code is kept as the result
                    // code; handleResult still reports it as 400 through the default branch.
                    waResult.setCode(code);
                    waResult.setMessage( null == msg ? "Invite reward http request error" : msg);
                }
            } else {
                // A non-200 status still has its body parsed for msg; a non-JSON body throws into
                // the catch, which also yields 400.
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg", null);

                waResult.setCode(400);
                waResult.setMessage(null == msg ? "Invite reward http request error: " + code : msg);
            }

        } catch (IOException | JSONException e) {
            // Network and parse errors become a 400 carrying the exception text.
            waResult.setCode(400);
            waResult.setMessage(e.toString());
            LogUtil.e(ApiConstants.sdkTag, "WASdkInviteReward--Invite reward error: " + LogUtil.getStackTrace(e));
        }
        return waResult;
    }

    protected void handleResult(WAResult result) {

        super.onPostExecute(result);

        // A cancelled task neither calls back nor sets the flag.
        if (isCancelled()) {
            return;
        }

        switch (result.getCode()) {
            case 200:
                if (null != callback) {
                    callback.onSuccess(200, result.getMessage(), result);
                }

                // Written after the callback under the key
                // wa_invite_reward_already_<platform>_<eventName>; only a 200 result sets it.
                WASharedPrefHelper.newInstance(manager.context, "wa_sdk_config").saveBoolean(manager.buildAlreadyRewardKey(platform, eventName), true);
                break;
            case 400:
            // Every non-200 code, including server body codes kept above, is passed on as 400.
            default:
                if (null != callback) {
                    callback.onError(400, result.getMessage(), result, null);
                }
                break;
        }

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The String[] from execute is empty and unused.
        return requestInstall((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((WAResult) o);
    }
}
