/*
 * Holds one crash report: three key-sorted string maps for device, app and SDK details, plus a
 * timestamp, exception text and extra text. The put methods ignore keys that StringUtil.isEmpty
 * reports as empty, and the get methods return an empty string for such keys or for keys not
 * present. buildDeviceInfoText renders the device map as readable text.
 */
package com.wa.sdk.wa.core.model;

import com.wa.sdk.common.utils.StringUtil;

import java.util.SortedMap;
import java.util.TreeMap;

public class CrashInfo {

    private SortedMap<String, String> deviceInfo;
    private SortedMap<String, String> appInfo;
    private SortedMap<String, String> sdkInfo;

    /**
     * Stays 0 until setTimestamp is called.
     */
    private long timestamp;

    private String exception;
    private String extInfo;

    public CrashInfo() {
        deviceInfo = new TreeMap<>();
        appInfo = new TreeMap<>();
        sdkInfo = new TreeMap<>();

        // Start empty, but the setters accept null.
        exception = "";
        extInfo = "";
    }

    public String getDeviceInfo(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        }
        // A key stored with a null value is present, so null is returned here rather than ""; the
        // same holds for the other two maps.
        if (deviceInfo.containsKey(key)) {
            return deviceInfo.get(key);
        } else {
            return "";
        }
    }

    public String getAppInfo(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        }
        if (appInfo.containsKey(key)) {
            return appInfo.get(key);
        } else {
            return "";
        }
    }

    public String getSdkInfo(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        }
        if (sdkInfo.containsKey(key)) {
            return sdkInfo.get(key);
        } else {
            return "";
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void putDeviceInfo(String key, String value) {
        // An empty key is dropped silently; a repeated key overwrites the earlier value.
        if (!StringUtil.isEmpty(key)) {
            deviceInfo.put(key, value);
        }
    }

    public void putAppInfo(String key, String value) {
        if (!StringUtil.isEmpty(key)) {
            appInfo.put(key, value);
        }
    }

    public void putSdkInfo(String key, String value) {
        if (!StringUtil.isEmpty(key)) {
            sdkInfo.put(key, value);
        }
    }

    /**
     * Lines come in key order as "key : value\n"; e.g. {os=9, model=X} gives "model : X\nos :
     * 9\n". An empty map gives "".
     */
    public String buildDeviceInfoText() {
        if (deviceInfo.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String key : deviceInfo.keySet()) {
            builder.append(key).append(" : ").append(deviceInfo.get(key)).append("\n");
        }
        return builder.toString();
    }

    /**
     * Prints all three maps with their keys in sorted order.
     */
    @Override
    public String toString() {
        return "GhwCrashBean{" +
                "deviceInfo=" + deviceInfo +
                ", appInfo=" + appInfo +
                ", sdkInfo=" + sdkInfo +
                ", timestamp=" + timestamp +
                ", exception='" + exception + '\'' +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
