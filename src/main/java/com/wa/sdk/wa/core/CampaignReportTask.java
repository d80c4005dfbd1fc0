/*
 * Runs one campaign report POST and records the outcome. Success sets a flag in the SDK preference
 * file; any other outcome hands the parameters back to CampaignHelper for storage. In both cases
 * the helper is marked idle last.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one install campaign report. Once the server takes it, no first report is sent again; a
 * report that fails is stored and resent on a later start.
 */
class CampaignReportTask implements Runnable {

    final CampaignHelper helper;
    final Map params;
    final Context context;

    CampaignReportTask(CampaignHelper helper, Map params, Context context) {
        this.helper = helper;
        this.params = params;
        this.context = context;
    }

    @Override
    public void run() {
        boolean reported = false;
        try {
            HttpResult<String> result = HttpRequest.httpPostRequest(ApiConstants.sdkTag,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/event/install/campaign.do", params);
            JSONObject resultObject = new JSONObject(result.getResponseData());
            // Both the HTTP status and the JSON code must be 200. For example, an HTTP 200 answer
            // carrying code 500 counts as failed and is stored.
            reported = 200 == result.getResponseCode() && 200 == resultObject.optInt("code");
            LogUtil.i(ApiConstants.sdkTag, "WACampaignHelper--Campaign report: " + resultObject.optInt("code")
                    + " " + resultObject.optString("msg"));
        } catch (IOException | JSONException e) {
            // A network or parse error leaves reported false, so the parameters go to storage.
            LogUtil.e(ApiConstants.sdkTag, "WACampaignHelper--Campaign report/exception: " + LogUtil.getStackTrace(e));
        }
        if (reported) {
            WASharedPrefHelper.newInstance(context, "wa_sdk_config").saveBoolean("wa_sdk_campaign_reported", true);
        } else {
            helper.storeCampaign(context, params);
        }
        // Called on every path, after the outcome has been saved.
        helper.markIdle();
    }
}
