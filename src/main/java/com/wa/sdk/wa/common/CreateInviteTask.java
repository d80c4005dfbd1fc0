/*
 * Sends one signed create-invite request to the /v2/create_invite.do endpoint on a background
 * thread. Back on the main thread, it either clears its cached copy or caches itself for a delayed
 * retry. requestInvite builds an MD5 signature over the app credentials and request fields, posts
 * the key-sorted parameters, and reduces every outcome to a WAResult coded 200 or 400.
 * handleResult reports to the optional callback. On failure, cacheRequest stores the request as
 * JSON in the manager's shared cache and schedules a what=1 message on the manager's handler,
 * which later builds a fresh task for the same key.
 */
package com.wa.sdk.wa.common;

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
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class CreateInviteTask extends AsyncTask {

    final InviteRewardManager manager;

    private String platform;
    private String requestId;
    private String inviteeIds;
    private String userId;
    private String gameUserId;
    private String serverId;
    /**
     * Null for a fresh request and set when this task is a resend, so a success can delete that
     * cache entry and a new failure overwrites it.
     */
    private String cacheKey;
    /**
     * Delay basis for the next retry: 0 for a fresh request, or the previously clamped delay when
     * the task is rebuilt from the cache.
     */
    private long duration;
    private WACallback callback;

    public CreateInviteTask(InviteRewardManager manager, String platform, String inviteRequestId, String inviteIds,
                            String userId, String gameUserId, String serverId,
                            long duration, String cacheKey, WACallback callback) {
        super();
        this.manager = manager;
        this.userId = userId;
        this.gameUserId = gameUserId;
        this.serverId = serverId;
        this.platform = platform;
        this.requestId = inviteRequestId;
        this.inviteeIds = inviteIds;
        this.duration = duration;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    private void cacheRequest(String platform, String userId, String gameUserId,
                              String serverId, String requestId, String inviteeIds,
                              long cacheDur, String cacheKey) {
        // Each retry backs off further: a fresh request (0) retries after 60000 ms, then 300000,
        // 600000, 900000 and so on up to 1800000, because each stored delay feeds the next clamp.
        cacheDur = manager.clampCacheDelay(cacheDur);
        // Only the first failure creates a key; resends pass their own key, so a retried request
        // keeps overwriting its single entry.
        if (null == cacheKey) {
            cacheKey = manager.buildCacheKey(platform);
        }

        String payload = manager.buildPayload(platform, userId, gameUserId, serverId,
                requestId, inviteeIds, cacheDur, cacheKey);
        // buildPayload returns null when building the JSON fails; nothing is stored then, but the
        // message below is still sent and its resend finds an empty payload.
        if (!StringUtil.isEmpty(payload)) {
            manager.cache.saveString(cacheKey, payload);
        }
        // The message obj is the key, which CacheHandler uses to reload the payload once the delay
        // expires.
        manager.handler.sendMessageDelayed(manager.handler.obtainMessage(1, cacheKey), cacheDur);
    }

    protected WAResult requestInvite(String... strings) {
        WAResult waResult = new WAResult();

        // The signature string concatenates these values with no separators and in this exact
        // order, including the app key, which is never sent as a parameter.
        StringBuilder signStrB = new StringBuilder();
        signStrB.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(SdkVersion.version)
                .append(WASdkProperties.getInstance().getClientId())
                .append(userId)
                .append(serverId)
                .append(gameUserId)
                .append(requestId)
                .append(inviteeIds)
                .append(platform);

        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(signStrB.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(ApiConstants.sdkTag, "WASdkInviteReward----Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(ApiConstants.sdkTag, "WASdkInviteReward----sign:" + sign);

        // The TreeMap keeps the parameters ordered by key name.
        SortedMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
        paramsMap.put("clientId", WASdkProperties.getInstance().getClientId());
        paramsMap.put("os", WASdkProperties.getInstance().getOS());
        paramsMap.put("sdkVer", SdkVersion.version);
        paramsMap.put("userId", this.userId);
        paramsMap.put("serverId", this.serverId);
        paramsMap.put("gameUserId", this.gameUserId);
        paramsMap.put("requestId", requestId);
        paramsMap.put("inviteeIds", inviteeIds);
        paramsMap.put("platform", platform);
        paramsMap.put("osign", sign);

        final String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/create_invite.do";
        try {
            HttpResult<String> result = HttpRequest.httpPostRequest(ApiConstants.sdkTag, url, paramsMap);
            String response = result.getResponseData();
            LogUtil.d(ApiConstants.sdkTag, "WASdkInviteReward--Invite reward response:" + response);

            // An HTTP 200 alone is not success; the body's code field must also be 200, and optInt
            // gives 0 when that field is missing.
            if (HttpURLConnection.HTTP_OK == result.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg", null);

                if (HttpURLConnection.HTTP_OK == code) {
                    waResult.setCode(200);
                    waResult.setMessage( null == msg ? "Invite reward http request success" : msg);
                } else {
                    waResult.setCode(400);
                    waResult.setMessage( null == msg ? "Invite reward http request error" : msg);
                }
            } else {
                // Error responses are still parsed as JSON to pick up msg; a non-JSON body throws
                // JSONException and lands in the catch below.
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg", null);

                waResult.setCode(400);
                waResult.setMessage(null == msg ? "Invite reward http request error: " + code : msg);
            }

        } catch (IOException | JSONException e) {
            // Network and parse failures become an ordinary 400 result, so they also lead to
            // caching and a retry.
            waResult.setCode(400);
            waResult.setMessage(e.toString());
            LogUtil.e(ApiConstants.sdkTag, "WASdkInviteReward--Invite reward error: " + LogUtil.getStackTrace(e));
        }
        return waResult;
    }

    protected void handleResult(WAResult result) {

        super.onPostExecute(result);

        if (isCancelled()) {
            return;
        }

        switch (result.getCode()) {
            case 200:
                // A success on a resend deletes the stored payload, so the pending-cache scan at
                // the next init does not send it again.
                if (null != cacheKey && manager.cache.contains(cacheKey)) {
                    manager.cache.remove(cacheKey);
                }
                LogUtil.i(ApiConstants.sdkTag, "WASdkInviteReward--Create invite request success(/v2/create_invite.do): " + result.getCode());
                if (null != callback) {
                    callback.onSuccess(200, result.getMessage(), result);
                }
                break;
            case 400:
                // Every failure is cached for retry and still reported; resends carry a null
                // callback, so only the first attempt reaches the caller.
                cacheRequest(this.platform, userId, gameUserId,
                        serverId, requestId, inviteeIds, duration, cacheKey);

                LogUtil.i(ApiConstants.sdkTag, "WASdkInviteReward--Create invite request error(/v2/create_invite.do): " + result.getCode());
                if (null != callback) {
                    callback.onError(400, result.getMessage(), result, null);
                }
                break;
            default:
                cacheRequest(this.platform, userId, gameUserId,
                        serverId, requestId, inviteeIds, duration, cacheKey);

                LogUtil.i(ApiConstants.sdkTag, "WASdkInviteReward--Create invite request error(/v2/create_invite.do): " + result.getCode());
                if (null != callback) {
                    callback.onError(400, result.getMessage(), result, null);
                }
                break;
        }

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The manager passes an empty String[], and these strings are not read.
        return requestInvite((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((WAResult) o);
    }
}
