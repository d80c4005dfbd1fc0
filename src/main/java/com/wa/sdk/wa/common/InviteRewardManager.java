/*
 * Owns the shared state for invite calls and is their entry point. It is a lazily created
 * singleton holding the application context, a WASharedPrefHelper cache of failed create-invite
 * requests, and a CacheHandler that runs delayed retries. init must be called first; it stores the
 * context, opens the cache and posts a scan that resends whatever earlier runs left behind. The
 * three public send methods check initialization and login state, then start one AsyncTask each.
 * Only createInvite's failures are cached, by CreateInviteTask, which uses buildPayload,
 * buildCacheKey and clampCacheDelay from here and comes back through resendCachedRequest.
 */
package com.wa.sdk.wa.common;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteRewardManager {

    private static InviteRewardManager instance = null;
    Context context;

    WASharedPrefHelper cache;
    private boolean initialized = false;

    private InviteRewardManager() {}

    /**
     * The whole check-and-create runs under the class lock, so concurrent first calls share one
     * instance.
     */
    public static InviteRewardManager getInstance() {
        synchronized (InviteRewardManager.class) {
            if (instance == null) {
                instance = new InviteRewardManager();
            }
            return instance;
        }
    }

    /**
     * Created along with the manager, so the Handler binds to the looper of the thread that first
     * calls getInstance.
     */
    CacheHandler handler = new CacheHandler(this);

    /**
     * Distinct per platform and millisecond: platform "x" at 1234 ms gives "cache_x_1234".
     */
    String buildCacheKey(String platform) {
         return "cache_"
                + platform
                + "_"
                + System.currentTimeMillis();
    }

    public String buildAlreadyRewardKey(String platform, String eventName) {
        return "wa_invite_reward_already_"
                + platform
                + "_"
                + eventName;
    }

    /**
     * putOpt skips null values, so null fields are simply absent and are read back as empty
     * strings by optString in resendCachedRequest; returns null if a put fails.
     */
    final String buildPayload(String platform, String userId, String gameUserId, String serverId,
                               String inviteRequestId, String inviteIds,
                               long duration, String cacheKey) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.putOpt("platform", platform);
            jsonObject.putOpt("userId", userId);
            jsonObject.putOpt("gameUserId", gameUserId);
            jsonObject.putOpt("serverId", serverId);
            jsonObject.putOpt("requestId", inviteRequestId);
            jsonObject.putOpt("inviteeIds", inviteIds);
            jsonObject.putOpt("duration", duration);
            jsonObject.putOpt("cacheKey", cacheKey);
        }catch (JSONException e) {
            LogUtil.e(ApiConstants.sdkTag, "WASdkInviteReward--" + LogUtil.getStackTrace(e));
            return null;
        }
        return jsonObject.toString();
    }

    public void init(Context context) {
        if (!initialized) {
            // The application context is kept so the long-lived singleton does not hold on to an
            // Activity.
            this.context = context.getApplicationContext();
            cache = WASharedPrefHelper.newInstance(this.context, "wa_sdk_invite_reward_cache");
            initialized = true;

            // Runs only on the first init; later calls do nothing.
            resendPendingCache();
        }
    }

    public void sendInviteEventReward(String platform, String eventName, WACallback callback) {
        // The checks run in a fixed order and stop at the first failure: -200 uninitialized, -202
        // not logged in, -208 no server, -212 empty game user id.
        if (!initialized) {
            if (null != callback) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            if (null != callback) {
                callback.onError(-202, "Not login yet!", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isOnServer()) {
            if (null != callback) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }
            return;
        }
        if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (null != callback) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }
            return;
        }

        new InviteEventRewardTask(this, platform, eventName, 0l, callback).execute(new String[0]);
    }

    public void createInvite(String platform, String inviteRequestId, String inviteIds, WACallback callback) {
        if (!initialized) {
            if (null != callback) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            if (null != callback) {
                callback.onError(-202, "Not login yet!", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isOnServer()) {
            if (null != callback) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }
            return;
        }
        if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (null != callback) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }
            return;
        }

        // A fresh request has duration 0 and a null cache key, so a first failure gets a new key
        // and a 60000 ms retry delay.
        new CreateInviteTask(this, platform, inviteRequestId, inviteIds,
                WASdkProperties.getInstance().getUserId(),
                WASdkProperties.getInstance().getGameUserId(),
                WASdkProperties.getInstance().getServerId(),
                0l, null, callback).execute(new String[0]);
    }

    public void sendInviteInstall(String platform, String eventName, String accessToken, String inviteIds, WACallback callback) {
        if (!initialized) {
            if (null != callback) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            if (null != callback) {
                callback.onError(-202, "Not login yet!", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isOnServer()) {
            if (null != callback) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }
            return;
        }
        if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (null != callback) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }
            return;
        }

        new InviteInstallTask(this, platform, eventName, accessToken, inviteIds, 0l, callback).execute(new String[0]);
    }

    /**
     * Duration is milliseconds(ms)
     */
    long clampCacheDelay(long duration) {
        // Maps a previous delay to the next one: below 1 min becomes 1 min, below 5 min becomes 5
        // min, below 30 min adds 5 min capped at 30 min, and anything else is 30 min; for example,
        // 300000 gives 600000 and 1600000 gives 1800000.
        if (duration < 60000L) {
            return 60000L;
        } else if (duration < 300000L) {
            return 300000L;
        } else if (duration < 1800000L) {
            return Math.min(duration + 300000L, 1800000L);
        } else {
            return 1800000L;
        }
    }

    /**
     * Check the cache and resend the pending create invite http requests.
     */
    private void resendPendingCache() {
        // Posted rather than run inline, so the scan happens on the handler's thread after init
        // returns.
        handler.post(new PendingCacheScanner(this));
    }

    final void resendCachedRequest(String cacheKey, String payload) {
        // An empty payload, as when a successful resend has removed the entry, sends nothing.
        if (!StringUtil.isEmpty(payload)) {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                String platform = jsonObject.optString("platform");
                String userId = jsonObject.optString("userId");
                String gameUserId = jsonObject.optString("gameUserId");
                String serverId = jsonObject.optString("serverId");
                String requestId = jsonObject.optString("requestId");
                String inviteIds = jsonObject.optString("inviteeIds");
                // The stored delay becomes the new task's duration, so its next failure backs off
                // further.
                long duration = jsonObject.optLong("duration");

                // The cacheKey inside the payload is not read; the given key is reused instead,
                // and retries have no callback.
                new CreateInviteTask(this, platform, requestId, inviteIds, userId, gameUserId, serverId, duration, cacheKey, null).execute(new String[0]);
            } catch (JSONException e) {
                LogUtil.e(ApiConstants.sdkTag, "WASdkInviteReward--" + LogUtil.getStackTrace(e));
                // A payload that cannot be parsed is dropped so it is not retried again.
                cache.remove(cacheKey);
            }
        }
    }
}
