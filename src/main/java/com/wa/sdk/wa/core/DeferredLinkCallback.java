/*
 * Receives the deferred app link result from the FACEBOOK core component and turns it into a
 * campaign report. It races OrganicFallbackTask on the helper's deferredLinkHandled flag, and
 * compareAndSet lets only the first of the two report. Errors and cancels leave the flag unset, so
 * the fallback reports organic once its delay ends.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.ApiConstants;

import java.util.Map;

class DeferredLinkCallback implements WACallback {

    final CampaignHelper helper;
    final Context context;

    DeferredLinkCallback(CampaignHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onCancel(){}

    @Override
    public void onError(int code, String message, Object result, Throwable cause){
        // result is cast to String, so a non-String result throws ClassCastException.
        onLinkFailed(code, message, (String)result, cause);
    }

    @Override
    public void onSuccess(int code, String message, Object result){
        onLinkReceived(code, message, (String) result);
    }

    public void onLinkReceived(int code, String message, String uri){
        if(this.helper.deferredLinkHandled.compareAndSet(false, true)){

            // A null or empty link becomes an empty string and is reported as ORGANIC; any other
            // link is reported as FACEBOOK.
            if(StringUtil.isEmpty(uri)){
                uri = "";
            }
            LogUtil.i(ApiConstants.sdkTag,"WACampaignHelper--App link url: " + uri);
            Map campaignParam = this.helper.buildParams(this.context, StringUtil.isEmpty(uri) ? DeeplinkType.ORGANIC : DeeplinkType.FACEBOOK, uri);
            this.helper.reportCampaign(this.context, campaignParam);
        }
    }
    public void onLinkFailed(int code, String message, String appLinkUrl, Throwable cause){

    }
}
