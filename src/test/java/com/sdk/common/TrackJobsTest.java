/*
 * Drives the game's tracking calls and player-context setters, then reads back what reached the
 * backend. Each test starts the host and waits for the product details callback, so the SDK is
 * initialised before any event is sent. events() parses the recorded track requests, and
 * awaitEvent() pumps until one named event is there. WAAfTrack.events is cleared after start, so
 * its text comparison sees only the test's own calls.
 */
package com.sdk.common;

import static org.junit.Assert.assertEquals;

import com.peldenia.ddtank.peldenia.en.ddtank_PeldeNia_en;
import com.wa.sdk.af.WAAfTrack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import host.GameHost;

/** J12 event tracking and J13 player context, as the game calls them after the start. */
@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {

    @Before
    public void startAndAwaitSdkInit() {
        GameHost.start();
        GameHost.awaitGameCall("nativeGetProductDetailsCallback(", 5000);
        WAAfTrack.events.clear();
    }

    /** The events the WA server received under that name. */
    static List<JSONObject> events(String name) {
        List<JSONObject> events = new ArrayList<>();
        // Requests come back in arrival order, each with the event as a JSON string in its data
        // field; a body that fails to parse fails the test instead of being skipped.
        for (Map<String, String> request : BackendServer.received("/v1/event/track.do")) {
            try {
                JSONObject event = new JSONObject(request.get("data"));
                if (name.equals(event.getString("event"))) {
                    events.add(event);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return events;
    }

    private static JSONObject awaitEvent(String name) {
        // Requires exactly one such event, so a second send of the same name would keep the
        // condition false.
        GameHost.pumpUntil(() -> events(name).size() == 1, 3000);
        return events(name).get(0);
    }

    @Test
    public void gameEventsReachTheAppsFlyerStandInAndTheWaServer() throws Exception {
        // Keys and values pair by position, a with 1 and b with 2, and the currency entry joins
        // them as a third pair.
        ddtank_PeldeNia_en.doSdkTrackEvent("AF", "lvl_up", "[allKeys]a;b||[allValues]1;2||[currency]USD");
        assertEquals("[lvl_up {a=1, b=2, currency=USD}]", WAAfTrack.events.toString());

        GameSdkActivity.sendGhwTrankEvent("ghw_task_update", 0f, "{\"taskId\":3}");
        assertEquals("3", awaitEvent("ghw_task_update").getJSONObject("context").getString("taskId"));
    }

    @Test
    public void laterEventsCarryThePlayerContext() throws Exception {
        ddtank_PeldeNia_en.sendMessageGotoGame("{\"roleId\":\"r7\",\"serverId\":\"s3\",\"roleLevel\":\"12\"}");
        // Gives the player context time to apply before the next event is sent.
        GameHost.pump(50);
        GameSdkActivity.sendGhwTrankEvent("ghw_login", 0f, "");
        JSONObject event = awaitEvent("ghw_login");
        assertEquals("r7", event.getString("gameUserId"));
        assertEquals("s3", event.getString("serverId"));
        assertEquals("12", event.getJSONObject("context").getString("level"));

        GameSdkActivity.setGameUserId("r8");
        GameSdkActivity.setServerId("s4");
        // A name from native code is a new string, not the interned literal.
        GameSdkActivity.sendGhwTrankEvent(new String("ghw_level_achieved"), 13f, "");
        ddtank_PeldeNia_en.doSdkTrackEvent("AF", "lvl_up", "");
        // This event carries the ids set just above, and the level 13 from the ghw_level_achieved
        // value 13f, written as 13.
        event = awaitEvent("lvl_up");
        assertEquals("r8", event.getString("gameUserId"));
        assertEquals("s4", event.getString("serverId"));
        assertEquals("13", event.getJSONObject("context").getString("level"));
    }
}
