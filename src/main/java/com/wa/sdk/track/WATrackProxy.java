/*
 * Hands tracking calls to every component registered for module TRK in WASdkProperties, creating
 * each one through WAComponentFactory on every call. A tracker that the factory can't create is
 * skipped without notice. WAEvent.track also comes through here.
 */
package com.wa.sdk.track;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

/**
 * Entry point of tracking: each call goes to every registered tracker (module "TRK").
 */
public final class WATrackProxy {

    private WATrackProxy() {
    }

    /**
     * Sends the event to each tracker whose channel the event doesn't disable.
     */
    public static void trackEvent(Context context, WAEvent event) {
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("TRK").values()) {
            // Checked before the tracker is created, so no tracker is built for a disabled
            // channel. For example, an event built with disableChannel of one tracker's platform
            // name skips just that tracker.
            if (event.isChannelDisabled(component.getPlaf())) {
                continue;
            }
            WAITrack tracker = (WAITrack) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (tracker != null) {
                tracker.trackEvent(context, event);
            }
        }
    }

    /**
     * Starts each tracker's heartbeat for the activity, and stopHeartBeat stops them; no channel
     * filtering applies to either.
     */
    public static void startHeartBeat(Activity activity) {
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("TRK").values()) {
            WAITrack tracker = (WAITrack) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (tracker != null) {
                tracker.startHeartBeat(activity);
            }
        }
    }

    public static void stopHeartBeat(Activity activity) {
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("TRK").values()) {
            WAITrack tracker = (WAITrack) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (tracker != null) {
                tracker.stopHeartBeat(activity);
            }
        }
    }
}
