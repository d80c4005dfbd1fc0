/*
 * Holds one purchase report and turns it to and from JSON text, so a waiting report can be stored
 * as text and rebuilt later. toJSON writes every field under its own name, plus an "extras"
 * object. fromJSON reads the same names back and gives null for null or malformed text. Extras
 * take any value the caller puts in; after a round trip they come back as the values org.json
 * parsed.
 */
package com.wa.sdk.pay.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A purchase to report to the server. It is kept as JSON while it waits to be sent.
 */
public class WAPayReportBean {
    private String orderId;
    private String platform;
    private String platformOrderId;
    private String platformPayToken;
    private String defaultCurrency;
    /**
     * Numbers are stored and serialized as whole longs; a key missing from the JSON reads back as
     * 0.
     */
    private long defaultAmountMicros;
    private long priceAmountMicros;
    private long virtualCoinAmount;
    private String virtualCurrency;
    private String userId;
    private String serverId;
    private String gameUserId;
    private int orderStatus;
    /**
     * Delay in ms before the next retry.
     */
    private long duration;
    /**
     * Free-form values keyed by name; toJSON writes them as a nested JSON object and fromJSON
     * fills the map again key by key.
     */
    private final Map<String, Object> extras = new HashMap<>();

    /**
     * JSONObject.put with a null value removes the key instead of storing it, so null string
     * fields are left out of the text; fromJSON's optString(key, null) then gives null back.
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("platform", platform);
            json.put("platformOrderId", platformOrderId);
            json.put("platformPayToken", platformPayToken);
            json.put("defaultCurrency", defaultCurrency);
            json.put("defaultAmountMicros", defaultAmountMicros);
            json.put("priceAmountMicros", priceAmountMicros);
            json.put("virtualCoinAmount", virtualCoinAmount);
            json.put("virtualCurrency", virtualCurrency);
            json.put("userId", userId);
            json.put("serverId", serverId);
            json.put("gameUserId", gameUserId);
            json.put("orderStatus", orderStatus);
            json.put("duration", duration);
            // The extras' entries are copied into a new nested object; the bean's map is not
            // changed.
            json.put("extras", new JSONObject(extras));
        } catch (JSONException e) {
            // only thrown for non-finite numbers, which no field holds
        }
        return json.toString();
    }

    /**
     * The bean that toJSON wrote, or null when the text is not such JSON.
     */
    public static WAPayReportBean fromJSON(String text) {
        // Null text returns null at once, before any parsing.
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            WAPayReportBean bean = new WAPayReportBean();
            // An absent key gives null, which matches how toJSON leaves out a null field.
            bean.orderId = json.optString("orderId", null);
            bean.platform = json.optString("platform", null);
            bean.platformOrderId = json.optString("platformOrderId", null);
            bean.platformPayToken = json.optString("platformPayToken", null);
            bean.defaultCurrency = json.optString("defaultCurrency", null);
            // An absent or unreadable number reads as 0; for example, text without
            // "priceAmountMicros" leaves priceAmountMicros at 0.
            bean.defaultAmountMicros = json.optLong("defaultAmountMicros");
            bean.priceAmountMicros = json.optLong("priceAmountMicros");
            bean.virtualCoinAmount = json.optLong("virtualCoinAmount");
            bean.virtualCurrency = json.optString("virtualCurrency", null);
            bean.userId = json.optString("userId", null);
            bean.serverId = json.optString("serverId", null);
            bean.gameUserId = json.optString("gameUserId", null);
            bean.orderStatus = json.optInt("orderStatus");
            bean.duration = json.optLong("duration");
            // Text without an "extras" object leaves the map empty. Nested values are stored as
            // org.json gives them, so a map put in before toJSON comes back as a JSONObject.
            JSONObject extras = json.optJSONObject("extras");
            if (extras != null) {
                Iterator<String> keys = extras.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bean.extras.put(key, extras.get(key));
                }
            }
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Replaces any value already under the same key; toJSON writes these under "extras".
     */
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Null when absent.
     */
    public Object getExtra(String key) {
        return extras.get(key);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getPlatformPayToken() {
        return platformPayToken;
    }

    public void setPlatformPayToken(String platformPayToken) {
        this.platformPayToken = platformPayToken;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public long getDefaultAmountMicros() {
        return defaultAmountMicros;
    }

    public void setDefaultAmountMicros(long defaultAmountMicros) {
        this.defaultAmountMicros = defaultAmountMicros;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public long getVirtualCoinAmount() {
        return virtualCoinAmount;
    }

    public void setVirtualCoinAmount(long virtualCoinAmount) {
        this.virtualCoinAmount = virtualCoinAmount;
    }

    public String getVirtualCurrency() {
        return virtualCurrency;
    }

    public void setVirtualCurrency(String virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
