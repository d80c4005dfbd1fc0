/*
 * Fetches the SDK's online configuration from the server and caches selected values in the
 * "wa_sdk_config" shared preferences. init stores the application context and opens the
 * preferences once, then every init or fetchOnlineConfig call starts a ConfigFetchTask, whose
 * worker thread calls requestConfig. requestConfig signs and posts the client identity, parses the
 * JSON reply into a ConfigResult and, on body code 200, persists it through saveConfig before the
 * task hands the result to the callback. init must run before any fetch, since saveConfig writes
 * through prefs.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.core.model.ConfigResult;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online parameter manager defined for sdk
 */
public class ConfigManager {

    private static ConfigManager instance = null;

    private Context context;
    private boolean initialized = false;

    private WASharedPrefHelper prefs;

    private ConfigManager() {
    }

    /**
     * Get {@link ConfigManager}'s instance
     * @return ConfigManager singleton instance
     */
    public static ConfigManager getInstance() {
        synchronized (ConfigManager.class) {
            if (instance == null) {
                instance = new ConfigManager();
            }
            return instance;
        }
    }

    /**
     * Writes seven values to prefs; the afad and rycad fields of the result are not stored. The
     * CPS URL key carries the channel, e.g. channel "gp" gives key "wa_sdk_cps_download_url_gp".
     */
    private void saveConfig(ConfigResult result) {
        prefs.saveString("wa_sdk_fb_secret_key", result.getFbSecretKey());
        prefs.saveBoolean("wa_sdk_enable_extend", result.isEnableExtend());
        prefs.saveBoolean("wa_sdk_enable_patch", result.isEnableHotPatch());
        prefs.saveInt("wa_sdk_pay_order_delay", result.getReorderLimitTime());
        prefs.saveInt("wa_sdk_payment_report_time", result.getPaymentReportTime());
        prefs.saveInt("wa_sdk_track_heartbeat_time", result.getHeartBeatTime());
        prefs.saveString("wa_sdk_cps_download_url_" + WASdkProperties.getInstance().getChannel(),
                result.getCpsDownloadUrl());
    }

    /**
     * Init ConfigManager instance
     * @param context Current context
     */
    public void init(Context context) {
        // Repeat calls skip setup and only refetch.
        if (initialized) {
            fetchOnlineConfig(null);
        } else {
            this.context = context.getApplicationContext();
            // prefs is set before the first fetch starts, because a successful fetch writes
            // through it from the worker thread.
            prefs = WASharedPrefHelper.newInstance(this.context, "wa_sdk_config");
            fetchOnlineConfig(null);
            initialized = true;
        }
    }

    /**
     * Asynchronously fetch config from remote server
     * @param callback Fetch config callback
     */
    public void fetchOnlineConfig(WACallback callback) {
        new ConfigFetchTask(this, callback).execute();
    }

    /**
     * Blocking network call that ConfigFetchTask runs off the UI thread; it always returns a new
     * ConfigResult and reports network or JSON failures as code 400 instead of throwing.
     */
    public ConfigResult requestConfig() {
        ConfigResult parameterResult = new ConfigResult();

        StringBuilder sb = new StringBuilder();
        // The sign input is appId, appKey, clientId, os, SDK version and channel joined without
        // separators; the app key goes into the sign but is not sent itself.
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getClientId())
                .append(WASdkProperties.getInstance().getOS())
                .append(SdkVersion.version)
                .append(WASdkProperties.getInstance().getChannel());
        String osign = null;
        try {
            // If MD5 is unavailable, osign stays null and is still put into the parameters.
            osign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(ApiConstants.sdkTag, "WASdkOnlineParameter--sign:" + osign);

        // TreeMap keeps the parameters in key order: appId, clientId, cpsChannel, os, osign,
        // sdkVer.
        SortedMap<String, String> parameters = new TreeMap<>();
        parameters.put("appId", WASdkProperties.getInstance().getSdkAppId());
        parameters.put("clientId", WASdkProperties.getInstance().getClientId());
        parameters.put("os", WASdkProperties.getInstance().getOS());
        parameters.put("sdkVer", SdkVersion.version);
        parameters.put("cpsChannel", WASdkProperties.getInstance().getChannel());
        parameters.put("osign", osign);

        try {
            HttpResult<String> result = HttpRequest.httpPostRequest(ApiConstants.sdkTag,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/config/client.do", parameters);
            String responseData = result.getResponseData();
            LogUtil.d(ApiConstants.sdkTag, "WASdkOnlineParameter--response code:" + result.getResponseCode());
            // Only an HTTP 200 reply is read as a config; the body's own code and msg then become
            // the result's code and message.
            if(200 == result.getResponseCode()) {
                JSONObject obj = new JSONObject(responseData);
                int code = obj.optInt("code");
                parameterResult.setCode(code);
                parameterResult.setMessage(obj.optString("msg"));
                if (200 == code) {
                    parameterResult.setFbSecretKey(obj.optString("fbSecretKey"));
                    parameterResult.setAfadAppKey(obj.optString("afadAppKey"));
                    parameterResult.setAfadChannelId(obj.optString("afadChannelId"));
                    parameterResult.setRycadChannelId(obj.optString("rycadChannelId"));
                    parameterResult.setEnableExtend(obj.optBoolean("enableExtend", true));
                    parameterResult.setEnableHotPatch(obj.optBoolean("enableHotPatch", true));
                    // Defaults apply when a key is absent: enableExtend and enableHotPatch true,
                    // reorderLimitTime 3, paymentReportTime 15.
                    parameterResult.setReorderLimitTime(obj.optInt("reorderLimitTime", 3));
                    parameterResult.setPaymentReportTime(obj.optInt("paymentReportTime", 15));
                    // Multiplied by 1000, so 60 from the server becomes 60000, and an absent key
                    // gives 90000.
                    parameterResult.setHeartBeatTime(obj.optInt("heartbeatIntervalTime",
                            90) * 1000);
                    parameterResult.setCpsDownloadUrl(obj.optString("cpsDownloadUrl"));
                    // Saved only when the body code is 200, so an error reply leaves earlier
                    // cached values in place.
                    saveConfig(parameterResult);
                }
            } else {
                // For any other HTTP status the body is still parsed; its code and msg go into the
                // message while the result code is forced to 400, e.g. body code 500 with msg
                // "busy" gives "Http request error: 500--busy". A non-JSON body throws
                // JSONException and ends in the catch below.
                JSONObject obj = new JSONObject(responseData);
                int code = obj.optInt("code");
                String msg = obj.optString("msg");
                parameterResult.setCode(400);
                parameterResult.setMessage("Http request error: " + code + "--" + msg);
            }
        } catch (IOException | JSONException e) {
            parameterResult.setCode(400);
            parameterResult.setMessage(e.toString());
            e.printStackTrace();
        }
        return parameterResult;
    }
}
