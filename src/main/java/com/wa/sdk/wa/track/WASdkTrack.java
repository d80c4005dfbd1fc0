/*
 * Adapts the generic tracker to WATrackManager. Each event is reduced to its WINGA channel name
 * and values, and heartbeat start and stop are forwarded. The context and activity arguments are
 * not used.
 */
package com.wa.sdk.wa.track;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.track.WAITrack;
import com.wa.sdk.track.model.WAEvent;

/**
 * The SDK's own tracker (platform WINGA): events and the heartbeat go to the WA server.
 */
public class WASdkTrack extends WAITrack {

    @Override
    public void trackEvent(Context context, WAEvent event) {
        WATrackManager.getInstance().trackEvent(event.getChannelEventName("WINGA"), event.getChannelEventValues("WINGA"));
    }

    @Override
    public void startHeartBeat(Activity context) {
        WATrackManager.getInstance().startHeartBeat();
    }

    @Override
    public void stopHeartBeat(Activity context) {
        WATrackManager.getInstance().stopHeartBeat();
    }
}
