/*
 * Checks how WATrackProxy splits one event across tracking channels. The WA server gets the
 * default event name unless WINGA is disabled. The APPSFLYER channel, whose events are recorded in
 * WAAfTrack.events, gets its own event name and values unless it is disabled. setUp inits the
 * properties and the track manager, starts and resets BackendServer, and clears the recorded
 * events, so every count starts at zero.
 */
package com.wa.sdk.track;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.wa.sdk.af.WAAfTrack;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.track.WATrackManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        WATrackManager.getInstance().init(app);
        BackendServer.start();
        BackendServer.reset();
        WAAfTrack.events.clear();
    }

    /** The events the WA server received, as JSON, once there are count of them and a while passed. */
    private List<JSONObject> awaitEvents(int count) throws Exception {
        // Polls every 10 ms for up to 500 rounds, about five seconds, until count events have
        // arrived.
        for (int i = 0; i < 500 && BackendServer.received("/v1/event/track.do").size() < count; i++) {
            Thread.sleep(10);
        }
        // The extra 200 ms gives any unexpected later event time to arrive, so a size check can
        // catch it.
        Thread.sleep(200);
        List<JSONObject> events = new ArrayList<>();
        for (Map<String, String> request : BackendServer.received("/v1/event/track.do")) {
            // Each request's data form field holds the event as JSON text.
            events.add(new JSONObject(request.get("data")));
        }
        return events;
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
        // Only one event: the first was disabled for WINGA, so only ghw_login reached the server.
        assertEquals(1, events.size());
        assertEquals("ghw_login", events.get(0).getString("event"));
        // The channel saw only the first event, under lvl_up with its own values, because the
        // second event disabled that channel.
        assertEquals("[lvl_up {a=1, b=2, currency=USD}]", WAAfTrack.events.toString());
    }
}
