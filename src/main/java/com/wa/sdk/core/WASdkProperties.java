/*
 * Process-wide singleton that holds the manifest settings, the player's session state and the
 * component registry. init must run first; until then the context is null, so device and package
 * values give "", preference-backed values fall back to defaults and nothing is saved. The
 * registry is filled once in the constructor and read by WAComponentFactory. Session values come
 * in through WACoreProxy's setters, setUserId and logout.
 */
package com.wa.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings and state of the SDK, and the registry of its components (module, platform, class).
 * The settings come from the manifest's meta-data when the SDK initialises.
 */
public class WASdkProperties {

    /**
     * Created lazily by getInstance, which is synchronized so two threads can't build two
     * registries.
     */
    private static WASdkProperties instance;

    /**
     * Keyed by module, then by platform; for example get("USR") holds WINGA, FACEBOOK and GOOGLE.
     */
    private final Map<String, Map<String, WAComponent>> components = new HashMap<>();

    private Context context;
    /**
     * Settings start as "" so their getters never give null, before init or when the manifest
     * lacks a key.
     */
    private String sdkAppId = "";
    private String sdkAppKey = "";
    private String sdkRequestBaseUrl = "";
    private String channel = "";
    private String sdkId = "";
    private String clientId = "";
    private String userId = "";
    private String gameUserId = "";
    private String serverId = "";
    private int level;
    /**
     * Starts at 1 in each new instance; setLoginFlowType saves to preferences, but this field is
     * never read back from them.
     */
    private int loginFlowType = 1;

    private WASdkProperties() {
        // register is private and called only here, so the set of components is fixed before init.
        register("WINGA", "CORE", "com.wa.sdk.wa.core.WASdkCore");
        register("WINGA", "USR", "com.wa.sdk.wa.user.WASdkUser");
        register("WINGA", "PAY", "com.wa.sdk.wa.pay.WASdkPay");
        register("WINGA", "CMN", "com.wa.sdk.wa.common.WASdkCommon");
        register("WINGA", "APW", "com.wa.sdk.wa.appwall.WASdkApw");
        register("WINGA", "HUP", "com.wa.sdk.wa.hotupdate.WAHup");
        register("WINGA", "TRK", "com.wa.sdk.wa.track.WASdkTrack");
        register("FACEBOOK", "USR", "platform.FacebookUser");
        register("GOOGLE", "USR", "platform.GoogleUser");
        register("GOOGLEPLAY", "PAY", "platform.GooglePlayPay");
        register("FACEBOOK", "SOC", "com.wa.sdk.fb.WAFBSocial");
        register("APPSFLYER", "TRK", "com.wa.sdk.af.WAAfTrack");
    }

    public static synchronized WASdkProperties getInstance() {
        if (instance == null) {
            instance = new WASdkProperties();
        }
        return instance;
    }

    private void register(String plaf, String module, String className) {
        Map<String, WAComponent> byPlaf = components.get(module);
        if (byPlaf == null) {
            // LinkedHashMap keeps a module's platforms in registration order.
            byPlaf = new LinkedHashMap<>();
            components.put(module, byPlaf);
        }
        // A second entry for the same platform and module replaces the first.
        byPlaf.put(plaf, new WAComponent(plaf, module, className));
    }

    /**
     * Reads the settings from the application's meta-data.
     */
    public void init(Context context) {
        // Keeps the application context so an activity passed in is not held after it ends.
        this.context = context.getApplicationContext();
        Bundle metaData = null;
        try {
            ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(
                    this.context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no settings
        }
        if (metaData != null) {
            // Every key is read even when missing, so calling init again resets to "" any setting
            // the manifest lacks.
            sdkAppId = metaString(metaData, "wa_sdk_app_id");
            sdkAppKey = metaString(metaData, "wa_sdk_app_key");
            sdkRequestBaseUrl = metaString(metaData, "wa_sdk_request_base_url");
            channel = metaString(metaData, "wa_sdk_channel");
            sdkId = metaString(metaData, "wa_sdk_id");
        }
    }

    private static String metaString(Bundle metaData, String key) {
        Object value = metaData.get(key);
        // String.valueOf keeps numeric meta-data usable: an integer 12345 in the manifest becomes
        // "12345".
        return value == null ? "" : String.valueOf(value);
    }

    private WASharedPrefHelper prefs(String name) {
        // A new helper on each call; null before init, which every caller below treats as "use the
        // default".
        return context == null ? null : WASharedPrefHelper.newInstance(context, name);
    }

    public Context getContext() {
        return context;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getSdkAppKey() {
        return sdkAppKey;
    }

    public String getSdkRequestBaseUrl() {
        return sdkRequestBaseUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getSdkId() {
        return sdkId;
    }

    public String getOS() {
        return "android";
    }

    public String getClientId() {
        return clientId;
    }

    void setClientId(String clientId) {
        // Null becomes "" so getClientId never gives null.
        this.clientId = clientId == null ? "" : clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public boolean isLogin() {
        // Logged in means a non-empty user id; logout and setUserId(null) both make this false.
        return !StringUtil.isEmpty(userId);
    }

    public void logout() {
        userId = "";
    }

    public String getGameUserId() {
        return gameUserId;
    }

    void setGameUserId(String gameUserId) {
        // Stored as given, so getGameUserId gives null after a null is set.
        this.gameUserId = gameUserId;
    }

    public String getServerId() {
        return serverId;
    }

    void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isOnServer() {
        // A null or empty server id both count as not on a server.
        return !StringUtil.isEmpty(serverId);
    }

    public int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    public int getLoginFlowType() {
        return loginFlowType;
    }

    public void setLoginFlowType(int type) {
        loginFlowType = type;
        // The field always changes; saving happens only after init.
        WASharedPrefHelper prefs = prefs(WAConfig.SHARE_PRE_LOGIN_CONFIG);
        if (prefs != null) {
            prefs.saveInt(WAConfig.SP_KEY_LOGIN_FLOW, type);
        }
    }

    public int getPatchVersion() {
        WASharedPrefHelper prefs = prefs(WAConfig.SHARE_PRE_CONFIG);
        // 0 before init or when no patch version was saved.
        return prefs == null ? 0 : prefs.getInt(WAConfig.SP_KEY_PATCH_VERSION, 0);
    }

    public void setPatchVersion(int version) {
        WASharedPrefHelper prefs = prefs(WAConfig.SHARE_PRE_CONFIG);
        if (prefs != null) {
            prefs.saveInt(WAConfig.SP_KEY_PATCH_VERSION, version);
        }
    }

    /**
     * Set by the online config; true until it says otherwise.
     */
    public boolean isExtendEnabled() {
        WASharedPrefHelper prefs = prefs(WAConfig.SHARE_PRE_CONFIG);
        // True when preferences aren't available yet or the key was never saved; only a stored
        // false turns it off.
        return prefs == null || prefs.getBoolean(WAConfig.SP_KEY_ENABLE_EXTEND, true);
    }

    public boolean isHotPatchEnabled() {
        WASharedPrefHelper prefs = prefs(WAConfig.SHARE_PRE_CONFIG);
        // Same default rule as isExtendEnabled, for the hot patch flag.
        return prefs == null || prefs.getBoolean(WAConfig.SP_KEY_ENABLE_PATCH, true);
    }

    public String getClientOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getClientModel() {
        return Build.MODEL;
    }

    /**
     * The IMEI, else the Android id.
     */
    public String getDeviceId() {
        if (context == null) {
            return "";
        }
        String id = WAUtil.getDeviceId(context);
        // An empty IMEI, from a missing permission or telephony service, falls back to the Android
        // id, which may itself be "".
        return StringUtil.isEmpty(id) ? WAUtil.getAndroidId(context) : id;
    }

    public String getAppPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public String getPublishAppVer() {
        try {
            // Any failure, including a call before init when the context is null, gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public WAComponent getComponent(String plaf, String module) {
        // Never throws for an unknown module, since getComponentsByModule gives an empty map; an
        // unknown pair gives null.
        return getComponentsByModule(module).get(plaf);
    }

    public boolean isComponentSupported(String plaf, String module) {
        return getComponent(plaf, module) != null;
    }

    /**
     * The module's components by platform; empty, never null, when it has none.
     */
    public Map<String, WAComponent> getComponentsByModule(String module) {
        Map<String, WAComponent> byPlaf = components.get(module);
        // Returns the registry's own map, not a copy, so callers see platforms in registration
        // order.
        return byPlaf == null ? Collections.<String, WAComponent>emptyMap() : byPlaf;
    }
}
