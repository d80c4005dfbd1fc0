/*
 * Describes one tracking event and lets each tracker platform have its own name and values. The
 * Builder gathers a default name and default values, per-channel names and values, and disabled
 * channels. build copies these into the event, so later changes to the builder don't reach it.
 * WATrackProxy skips disabled channels, and getChannelEventName and getChannelEventValues fall
 * back to the defaults for a channel that has none of its own.
 */
package com.wa.sdk.track.model;

import android.content.Context;

import com.wa.sdk.track.WATrackProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A tracking event: a default name and values, optionally another name or values for a channel
 * (tracker platform), and channels that must not get it.
 */
public class WAEvent {
    private final String defaultEventName;
    private final Map<String, Object> defaultEventValues;
    private final Map<String, String> channelEventNames;
    private final Map<String, Map<String, Object>> channelEventValues;
    private final Set<String> disabledChannels;

    private WAEvent(Builder builder) {
        // Null if setDefaultEventName was never called; build doesn't require a name.
        defaultEventName = builder.defaultEventName;
        defaultEventValues = new HashMap<>(builder.defaultEventValues);
        channelEventNames = new HashMap<>(builder.channelEventNames);
        // Only the outer map is copied; each channel's values map is shared with the builder,
        // which made its own copy when the values were set.
        channelEventValues = new HashMap<>(builder.channelEventValues);
        disabledChannels = new HashSet<>(builder.disabledChannels);
    }

    public String getDefaultEventName() {
        return defaultEventName;
    }

    /**
     * Returns the event's own map, not a copy.
     */
    public Map<String, Object> getDefaultEventValues() {
        return defaultEventValues;
    }

    /**
     * The channel's own event name, else the default one.
     */
    public String getChannelEventName(String channel) {
        String name = channelEventNames.get(channel);
        // A channel without its own name gets the default; for example, with only a default name
        // "purchase", every channel gets "purchase".
        return name == null ? defaultEventName : name;
    }

    /**
     * The channel's own event values, else the default ones.
     */
    public Map<String, Object> getChannelEventValues(String channel) {
        Map<String, Object> values = channelEventValues.get(channel);
        // A channel set with null values gets an empty map, not the defaults, because
        // setChannelEventValues stores an empty map for null.
        return values == null ? defaultEventValues : values;
    }

    public boolean isChannelDisabled(String channel) {
        return disabledChannels.contains(channel);
    }

    /**
     * Sends the event to every tracker.
     */
    public void track(Context context) {
        WATrackProxy.trackEvent(context, this);
    }

    public static class Builder {
        private String defaultEventName;
        private final Map<String, Object> defaultEventValues = new HashMap<>();
        private final Map<String, String> channelEventNames = new HashMap<>();
        private final Map<String, Map<String, Object>> channelEventValues = new HashMap<>();
        private final Set<String> disabledChannels = new HashSet<>();

        public Builder setDefaultEventName(String eventName) {
            defaultEventName = eventName;
            return this;
        }

        public Builder addDefaultEventValue(String key, Object value) {
            defaultEventValues.put(key, value);
            return this;
        }

        public Builder setChannelEventName(String channel, String eventName) {
            channelEventNames.put(channel, eventName);
            return this;
        }

        public Builder setChannelEventValues(String channel, Map<String, Object> values) {
            // Copies the given map, so later changes by the caller don't reach the event; null
            // becomes an empty map.
            channelEventValues.put(channel, values == null ? new HashMap<String, Object>() : new HashMap<>(values));
            return this;
        }

        public Builder disableChannel(String channel) {
            disabledChannels.add(channel);
            return this;
        }

        public WAEvent build() {
            return new WAEvent(this);
        }
    }
}
