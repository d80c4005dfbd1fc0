package com.wa.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.wa.sdk.af.WAAfTrack;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.track.TrackManager2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WATrackProxyTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WASdkProperties.getInstance().init(app);
        TrackManager2.getInstance().init(app);
        BackendServer.start();
        BackendServer.reset();
        WAAfTrack.events.clear();
    }

    /** The events the WA server received, as JSON, once there are count of them and a while passed. */
    private List<JSONObject> awaitEvents(int count) throws Exception {
        for (int i = 0; i < 500 && BackendServer.received("/v1/event/track.do").size() < count; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        List<JSONObject> events = new ArrayList<>();
        for (Map<String, String> request : BackendServer.received("/v1/event/track.do")) {
            events.add(new JSONObject(request.get("data")));
        }
        return events;
    }

    @Test
    public void eventReachesEachTrackerWithItsValuesAndThePlayerContext() throws Exception {
        WACoreProxy.setGameUserId("role7");
        WACoreProxy.setServerId("s3");
        WACoreProxy.setLevel(12);

        WATrackProxy.trackEvent(app, new WAEvent.Builder().setDefaultEventName("ghw_level_achieved")
                .addDefaultEventValue("score", 5).build());

        JSONObject event = awaitEvents(1).get(0);
        assertEquals("ghw_level_achieved", event.getString("event"));
        assertEquals("10001", event.getString("appId"));
        assertEquals("role7", event.getString("gameUserId"));
        assertEquals("s3", event.getString("serverId"));
        assertEquals("12", event.getJSONObject("context").getString("level"));
        assertEquals(5, event.getJSONObject("context").getInt("score"));
        assertEquals("[ghw_level_achieved {score=5}]", WAAfTrack.events.toString());
    }

    @Test
    public void channelGetsItsOwnNameAndValuesAndADisabledChannelNothing() throws Exception {
        Map<String, Object> afValues = new HashMap<>();
        afValues.put("a", "1");
        afValues.put("b", "2");
        afValues.put("currency", "USD");

        WATrackProxy.trackEvent(app, new WAEvent.Builder().setDefaultEventName("ghw_payment")
                .setChannelEventName("APPSFLYER", "lvl_up").setChannelEventValues("APPSFLYER", afValues)
                .disableChannel("WINGA").build());
        WATrackProxy.trackEvent(app, new WAEvent.Builder().setDefaultEventName("ghw_login")
                .disableChannel("APPSFLYER").build());

        List<JSONObject> events = awaitEvents(1);
        assertEquals(1, events.size());
        assertEquals("ghw_login", events.get(0).getString("event"));
        assertEquals("[lvl_up {a=1, b=2, currency=USD}]", WAAfTrack.events.toString());
    }

    @Test
    public void heartbeatIsSentAtTheConfiguredIntervalUntilStopped() throws Exception {
        WASharedPrefHelper.newInstance(app, "wa_sdk_config").saveInt("wa_sdk_track_heartbeat_time", 60 * 1000);
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        WATrackProxy.startHeartBeat(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        WATrackProxy.stopHeartBeat(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));

        List<JSONObject> events = awaitEvents(2);
        assertEquals(2, events.size());
        for (JSONObject event : events) {
            assertEquals("ghw_heartbeat", event.getString("event"));
        }
    }
}
