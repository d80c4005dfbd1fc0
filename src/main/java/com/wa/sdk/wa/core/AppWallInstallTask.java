/*
 * Reports one app-wall install to the server on a worker thread. run joins the SDK id, version,
 * OS, app id, app key, client id, installed app id and extra info into one string and takes its
 * MD5 hex digest as the signature. It then posts the same values, without the app key and with the
 * signature as osign, to the install tracking endpoint. The outcome is only logged; nothing is
 * retried, stored or returned to the caller.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class AppWallInstallTask implements Runnable {

    final CampaignHelper helper;
    final Context context;
    final String installAppId;
    final String extInfo;

    AppWallInstallTask(CampaignHelper helper, Context context, String installAppId, String extInfo) {
        this.helper = helper;
        this.context = context;
        this.installAppId = installAppId;
        this.extInfo = extInfo;
    }

    @Override
    public void run() {
        String clientId = WACoreProxy.getClientId(this.context);

        StringBuilder builder = new StringBuilder();
        // The order of these values is part of the signed string, so reordering them changes the
        // digest. An empty installAppId and a null extInfo become empty strings here and in the
        // parameters below, so the signed and sent values match.
        builder.append(WASdkProperties.getInstance().getSdkId()).append(SdkVersion.version).append(WASdkProperties.getInstance().getOS()).append(WASdkProperties.getInstance().getSdkAppId()).append(WASdkProperties.getInstance().getSdkAppKey()).append(clientId).append(StringUtil.isEmpty(this.installAppId) ? "" : this.installAppId).append(this.extInfo == null ? "" : this.extInfo);

        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(builder.toString());
        }catch(NoSuchAlgorithmException e){
            LogUtil.e(ApiConstants.sdkTag,"WACampaignHelper--App wall install track/Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(ApiConstants.sdkTag,"WACampaignHelper--App wall install track/sign:" + sign);

        // A TreeMap keeps the keys sorted. The app key is part of the signature only and is not
        // sent as a parameter.
        SortedMap<String, Object> params = new TreeMap<String, Object>();

        params.put("sdkId", WASdkProperties.getInstance().getSdkId());
        params.put("sdkVer", SdkVersion.version);
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", clientId);
        params.put("installAppId", StringUtil.isEmpty(this.installAppId) ? "" : this.installAppId);
        params.put("extInfo", this.extInfo == null ? "" : this.extInfo);
        params.put("osign", sign);

        try {
            HttpResult<String>  result = HttpRequest.httpPostRequest(ApiConstants.sdkTag,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/event/install/app_wall_tracking.do",params);
            String response = result.getResponseData();
            LogUtil.d(ApiConstants.sdkTag,"WACampaignHelper--App wall install track/response data:" + response);
            // HTTP 200 alone is not enough: success is logged only when the body's own code is
            // also 200. Any other body code is passed over without a log.
            if (200 == result.getResponseCode()) {
                JSONObject resultObject = new JSONObject(response);
                int code = resultObject.optInt("code");
                String msg = resultObject.optString("msg");
                if (200 == code) {
                    LogUtil.i(ApiConstants.sdkTag,"WACampaignHelper--App wall install track/success: " + msg);
                }
            } else {
                // Error bodies are parsed as JSON too; a body that is not JSON throws
                // JSONException, which is caught below.
                JSONObject resultObject = new JSONObject(response);
                int code = resultObject.optInt("code");
                String msg = resultObject.optString("msg");
                LogUtil.e(ApiConstants.sdkTag,"WACampaignHelper--App wall install track/error code: " + code + " message:" + msg);
            }
        } catch (IOException | JSONException e) {
            LogUtil.e(ApiConstants.sdkTag,"WACampaignHelper--App wall install track/exception: " + LogUtil.getStackTrace(e));
        }
    }
}
