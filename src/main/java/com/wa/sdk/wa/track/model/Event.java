/*
 * Holds one tracking event: identity fields preset to placeholders ("-1" for the user ids,
 * "_unknown" for server, device, finger and session), the app id, the event name, a float value
 * and a free-form context map. Callers fill fields through setters and addUserDefine, then call
 * post, which hands the whole object to the EventSender given at construction. toString validates
 * the event name and app id, then serializes the field map from BeanRefUtil to JSON. formatOutput
 * renders the same map as readable lines. Both flatten nested maps with fromMap and drop any
 * EventSender value.
 */
package com.wa.sdk.wa.track.model;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.track.EventSender;
import com.wa.sdk.wa.track.exception.SendException;
import com.wa.sdk.wa.track.exception.TrackingException;
import com.wa.sdk.wa.track.exception.ValidationException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Track Event
 */
public class Event implements Serializable {

    protected String userId;
    protected String gameUserId; // 游戏侧的用户id
    protected String serverId;
    protected String platform;
    protected String appId;
    protected String deviceId;
    protected String fingerId;
    protected String sdkVersion;
    protected String sessionId;
    /**
     * Raw map filled by addUserDefine; written as a nested JSON object when it appears in the
     * field map.
     */
    protected Map context = new HashMap();
    protected String event;
    /**
     * Stays 0 under the first constructor; only the second constructor and setValue set it.
     */
    protected float value;

    /**
     * Target of post; EventSender values are skipped by fromMap and formatOutput, so they stay out
     * of both outputs.
     */
    private EventSender sender;

    /**
     * Only appId, sender and event come from the caller; every identity field gets its
     * placeholder.
     */
    public Event(String appId, EventSender sender, String event) {
        this.platform = "android";
        this.userId = "-1";
        this.gameUserId = "-1";
        this.serverId = "_unknown";
        this.deviceId = "_unknown";
        this.fingerId = "_unknown";
        this.sdkVersion = SdkVersion.version;
        this.sessionId = "_unknown";
        this.appId = appId;
        this.sdkVersion = SdkVersion.version;
        this.sender = sender;
        this.event = event;
    }

    //与上相同，重载构造器
    public Event(String appId, String deviceId, EventSender sender, String eventName, float amount) {
        this.platform = "android";
        this.userId = "-1";
        this.gameUserId = "-1";
        this.serverId = "_unknown";
        this.deviceId = "_unknown";
        this.fingerId = "_unknown";
        this.sdkVersion = SdkVersion.version;
        this.sessionId = "_unknown";
        this.appId = appId;
        this.sdkVersion = SdkVersion.version;
        this.sender = sender;
        this.event = eventName;
        this.value = amount;
        // Assigned after the "_unknown" placeholder above, so the caller's deviceId is what
        // remains.
        this.deviceId = deviceId;
    }

    /**
     * Converts entry by entry: null values become empty strings, nested maps are converted
     * recursively, EventSender values are dropped and anything else is put as is. A JSONException
     * on an entry is swallowed, so that entry is just missing. Example: {level=3, note=null,
     * extra={k=v}} becomes {"level":3,"note":"","extra":{"k":"v"}}.
     */
    private JSONObject fromMap(Map map) {
        JSONObject json = new JSONObject();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = map.get(key);
            if (value == null) {
                try {
                    json.put(key, "");
                } catch (JSONException e) {
                    //ignore
                }
                continue;
            }
            if (!(value instanceof EventSender)) {
                if(value instanceof Map) {
                    try {
                        json.put(key, fromMap((Map) value));
                    } catch (JSONException e) {
                        //ignore
                    }
                } else {
                    try {
                        json.put(key, value);
                    } catch (JSONException e) {
                        //ignore
                    }
                }
            }
        }
        return json;
    }

    /**
     * Key names and order come from the field map BeanRefUtil returns for this object.
     */
    private String toJSON() {
        Map map = BeanRefUtil.getFieldValueMap(this);
        JSONObject json = fromMap(map);
        return json.toString();
    }

    /**
     * ValidationException is thrown without a throws clause, so it is unchecked; only the event
     * name and app id are checked.
     */
    private void validate() {
        if(StringUtil.isEmpty(event)) {
            throw new ValidationException("eventName must be not null");
        }
        if(StringUtil.isEmpty(appId)) {
            throw new ValidationException("appId must be not null");
        }
    }

    /**
     * A duplicate key overwrites the earlier value; returns this for chaining.
     */
    public Event addUserDefine(String key, String value) {
        this.context.put(key, value);
        return this;
    }

    public Event addUserDefine(Map define) {
        if(define != null) {
            this.context.putAll(define);
        }
        return this;
    }

    /**
     * Renders one "key：value" line per field without validating first, so it works even when
     * toString would throw.
     */
    public String formatOutput() {
        StringBuilder sb = new StringBuilder();
        Map map = BeanRefUtil.getFieldValueMap(this);
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Keys starting with "shadow$" are skipped here, though toJSON keeps them.
            if(key.startsWith("shadow$")) {
                continue;
            }
            Object value = map.get(key);
            if (value == null) {
                sb.append(key).append("：").append("\n");
                continue;
            }
            if (!(value instanceof EventSender)) {
                if(value instanceof Map) {
                    // Maps print in their JSON form, so the context shows as {"k":"v"} on one
                    // line.
                    sb.append(key).append("：").append(fromMap((Map) value)).append("\n");
                } else {
                    sb.append(key).append("：").append(value).append("\n");
                }
            }
        }
        return sb.toString();
    }

    public String getAppId() {
        return appId;
    }

    public Map getContext() {
        return context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEvent() {
        return event;
    }

    public String getFingerId() {
        return fingerId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public float getValue() {
        return value;
    }

    /**
     * The result and any TrackingException or SendException come from the sender's send method.
     */
    public WAResult post() throws TrackingException, SendException {
        return this.sender.send(this);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFingerId(String fingerId) {
        this.fingerId = fingerId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Validation runs first, so any toString call, including implicit ones in concatenation or
        // logging, throws when the event name or app id is empty.
        validate();
        return toJSON();
    }
}
