/*
 * Checks that heartbeat events reach the backend at the stored config's interval while the
 * activity is resumed, and that they stop on pause. Waiting for the product details callback first
 * means the SDK is up with its config before the activity is cycled and the main looper's clock is
 * advanced.
 */
package com.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import host.GameHost;

/**
 * J12's heartbeat. A class of its own: its interval comes from the config that the first launch stored, and a
 * later test method would have a fresh application.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    @Test
    public void heartbeatRunsAtTheConfiguredIntervalWhileResumedAndStopsOnPause() {
        GameHost.start();
        GameHost.awaitGameCall("nativeGetProductDetailsCallback(", 5000);
        // Resumed again now that the config (a 60 s interval) is in.
        GameHost.controller.pause().resume();
        // At a 60 s interval, 150 s covers ticks at 60 and 120 s but not 180 s, so exactly two
        // events are expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        GameHost.pumpUntil(() -> TrackJobsTest.events("ghw_heartbeat").size() == 2, 3000);

        GameHost.controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        GameHost.pump(300);
        assertEquals(2, TrackJobsTest.events("ghw_heartbeat").size());
    }
}
