/*
 * Builds the SDK's own events from the ids in WASdkProperties and hands each one to WAExecutor,
 * which posts it off the calling thread. The heartbeat runs on a main-looper Handler and feeds the
 * same trackEvent path. init must run first: until it does, prefs and store are null, the
 * heartbeat uses the 90 000 ms default, and an event whose send fails is not kept. The instance is
 * a process-wide singleton, so every event it sends carries the same session id.
 */
package com.wa.sdk.wa.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.WAEventType;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.common.DiskCache;
import com.wa.sdk.wa.track.exception.SendException;
import com.wa.sdk.wa.track.exception.TrackingException;
import com.wa.sdk.wa.track.exception.ValidationException;
import com.wa.sdk.wa.track.model.Event;

import java.io.File;
import java.util.Map;
import java.util.UUID;

/**
 * Sends the SDK's own tracking events, with the SDK's ids and the player context, and the
 * heartbeat while the game is in the foreground. An event that can't reach the server is kept in
 * the disk cache that CacheManager uploads.
 */
public class WATrackManager {

    /** Heartbeat interval until the online config gives one. */
    private static final int DEFAULT_HEARTBEAT_TIME = 90 * 1000;

    /**
     * Created lazily under the class lock in getInstance, so two threads calling it at once still
     * share one instance.
     */
    private static WATrackManager instance = null;

    /**
     * One sender is shared by every Event built here.
     */
    private final EventSender sender = new EventSender();
    /**
     * Fixed for the lifetime of this instance, so every event of a process run carries the same
     * id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Bound to the main looper, so heartBeat always runs on the main thread, whatever thread
     * starts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WASharedPrefHelper prefs;
    private DiskCache store;
    /**
     * Keeps a second start from posting a second, parallel chain of beats.
     */
    private boolean heartBeating = false;

    private final Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            trackEvent(WAEventType.ONLINE_TIME, null);
            // The runnable reposts itself with the interval read fresh each time, so a new
            // configured value takes effect from the next beat.
            handler.postDelayed(this, getHeartBeatTime());
        }
    };

    private WATrackManager() {
    }

    public static WATrackManager getInstance() {
        synchronized (WATrackManager.class) {
            if (instance == null) {
                instance = new WATrackManager();
            }
            return instance;
        }
    }

    public void init(Context context) {
        // The application context keeps the preferences from holding on to an activity.
        prefs = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        store = DiskCache.open(new File(FileUtil.getExternalCacheDir(context), "/track/event"));
    }

    /**
     * Sends the event in the background.
     * @param values Event values, may be null
     */
    public void trackEvent(String eventName, Map<String, Object> values) {
        WASdkProperties properties = WASdkProperties.getInstance();
        final Event event = new Event(properties.getSdkAppId(), sender, eventName);
        // The user, game user and server ids are set only when they are non-empty. The device and
        // client ids below are always set.
        if (!StringUtil.isEmpty(properties.getUserId())) {
            event.setUserId(properties.getUserId());
        }
        if (!StringUtil.isEmpty(properties.getGameUserId())) {
            event.setGameUserId(properties.getGameUserId());
        }
        if (!StringUtil.isEmpty(properties.getServerId())) {
            event.setServerId(properties.getServerId());
        }
        event.setDeviceId(properties.getDeviceId());
        event.setFingerId(properties.getClientId());
        event.setSessionId(sessionId);
        // The level is always sent as a string, for example 12 becomes "12".
        event.addUserDefine("level", String.valueOf(properties.getLevel()));
        event.addUserDefine(values);
        // Only the send runs on the executor. The event is fully built on the caller's thread from
        // the properties as they are at the time of the call.
        WAExecutor.getInstance().addExecTask(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }

    private void post(Event event) {
        try {
            // Exceptions other than the three caught here pass to the executor that runs this
            // task.
            WAResult result = event.post();
            LogUtil.d(ApiConstants.sdkTag, "WATrack--" + event.getEvent() + ": " + result.getCode() + " " + result.getMessage());
        } catch (SendException e) {
            LogUtil.e(ApiConstants.sdkTag, "WATrack--" + event.getEvent() + " kept for later: " + LogUtil.getStackTrace(e));
            // Without init, store is null, and a failed event is only logged.
            if (store != null) {
                store.putObject(event);
            }
        } catch (TrackingException | ValidationException e) {
            LogUtil.e(ApiConstants.sdkTag, "WATrack--" + event.getEvent() + " not sent: " + LogUtil.getStackTrace(e));
        }
    }

    /**
     * Sends a heartbeat event at the interval of the online config until stopped.
     */
    public void startHeartBeat() {
        if (!heartBeating) {
            heartBeating = true;
            // The first beat comes one full interval after the start, not at once.
            handler.postDelayed(heartBeat, getHeartBeatTime());
        }
    }

    public void stopHeartBeat() {
        heartBeating = false;
        // Removing the pending callback ends the chain, because heartBeat reposts itself only when
        // it runs.
        handler.removeCallbacks(heartBeat);
    }

    private int getHeartBeatTime() {
        return prefs == null ? DEFAULT_HEARTBEAT_TIME : prefs.getInt("wa_sdk_track_heartbeat_time", DEFAULT_HEARTBEAT_TIME);
    }
}
