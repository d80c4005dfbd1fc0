/*
 * WAICore implementation that starts the SDK's managers, loads the online configuration, passes
 * install campaign reporting to CampaignHelper and produces a stored client id. initialize sets
 * SdkVersion.version and the log tag first, then starts the managers in a fixed order.
 * loadOnlineParameterAndWaite blocks on the config request and returns true only for code 200.
 * setDebugMode ignores its argument.
 */
package com.wa.sdk.wa.core;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.common.InviteRewardManager;
import com.wa.sdk.wa.hotupdate.HotUpdateManager;
import com.wa.sdk.wa.track.WATrackManager;
import com.wa.sdk.wa.user.WAAccountManager;

import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class WASdkCore extends WAICore {

    @Override
    public void setDebugMode(boolean debug) {
        //do nothing
    }

    @Override
    public void reportInstallCampaign(Context context) {
        CampaignHelper.getInstance().trackInstall(context);
    }

    @Override
    public void initialize(Activity activity) {
        SdkVersion.version = "3.5.1.2_WA3.5.1.3";
        ApiConstants.sdkTag = "WA_SDK_"+SdkVersion.version;

        CacheManager.getInstance().init(activity);
        //初始化参数配置管理器
        ConfigManager.getInstance().init(activity);
        //初始化数据埋点管理器
        WATrackManager.getInstance().init(activity);
        //热更管理器
        HotUpdateManager.getInstance().init(activity);
        //初始化用户管理器
        WAAccountManager.getInstance().init(activity);
        InviteRewardManager.getInstance().init(activity);
    }

    @Override
    public boolean loadOnlineParameterAndWaite() {
        //同步请求参数配置接口
        return 200 == ConfigManager.getInstance().requestConfig().getCode();
    }

    @Override
    public String getClientId(Context context) {
        // Returns the id saved under wa_sdk_client_id and creates one only when none is stored.
        // The first choice is the MD5 of ANDROID_ID plus the device id when both are usable;
        // otherwise the MD5 of whichever one is usable is taken.
        WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        String clientId = sharedPrefHelper.getString("wa_sdk_client_id", "");
        if ("".equals(clientId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                String imei = WAUtil.getDeviceId(context);
                // ANDROID_ID is usable when it is not null and not the one excluded constant. The
                // device id is usable when it is not null, not empty and not all zeros.
                if (androidId != null && !"9774d56d682e549c".equals(androidId) && imei != null && !"".equals(imei) && !"000000000000000".equals(imei)) {
                    clientId = WAUtil.getMD5Hex(androidId + imei);
                } else if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                    clientId = WAUtil.getMD5Hex(androidId);
                } else if (imei != null && !"".equals(imei) && !"000000000000000".equals(imei)) {
                    clientId = WAUtil.getMD5Hex(imei);
                } else {
                    // Random fallback: MD5 of the package name, a random long and the current
                    // time. A 32-character digest loses its first character and gets a leading
                    // '#', so it stays 32 long and cannot clash with a device-derived id.
                    clientId = WAUtil.getMD5Hex(context.getPackageName() + new Random().nextLong() + System.currentTimeMillis());
                    if (clientId.length() >= 32) {
                        clientId = clientId.substring(1, clientId.length());
                    }
                    clientId = "#" + clientId;
                }
            } catch (NoSuchAlgorithmException e) {
                // Without MD5, the current time in milliseconds is used. At 13 digits it is under
                // 32 characters, so it is only prefixed, giving '#' plus 13 digits.
                clientId = String.valueOf(System.currentTimeMillis());
                if (clientId.length() >= 32) {
                    clientId = clientId.substring(1, clientId.length());
                }
                clientId = "#" + clientId;
            }
            // Stored so that later calls return the same id, random ones included.
            sharedPrefHelper.saveString("wa_sdk_client_id", clientId);
        }
        return clientId;
    }
}
