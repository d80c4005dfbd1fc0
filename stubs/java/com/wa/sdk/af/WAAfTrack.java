// Stand-in for the SDK's APPSFLYER tracker and the attribution service behind it (not rebuilt):
// it reports the event name and values it receives for its channel, on stdout and in the list
// below.
package com.wa.sdk.af;

import android.content.Context;

import com.wa.sdk.track.WAITrack;
import com.wa.sdk.track.model.WAEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class WAAfTrack extends WAITrack {
    /** "name {key=value, ...}" of each event received, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void trackEvent(Context context, WAEvent event) {
        String received = event.getChannelEventName("APPSFLYER") + " " + new TreeMap<>(event.getChannelEventValues("APPSFLYER"));
        System.out.println("[appsflyer] " + received);
        events.add(received);
    }
}
