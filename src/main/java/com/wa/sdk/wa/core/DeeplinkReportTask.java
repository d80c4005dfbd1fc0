/*
 * Builds and queues a referral report on the executor. A null or empty referrer is reported as
 * ORGANIC; any other referrer is reported as GOOGLE, with the referrer as the deeplink value.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.common.utils.StringUtil;

import java.util.Map;

class DeeplinkReportTask implements Runnable {

  final CampaignHelper helper;
  final Context context;
  final String referrer;

  DeeplinkReportTask(CampaignHelper helper, Context context, String referrer) {
    this.helper = helper;
    this.context = context;
    this.referrer = referrer;
  }

  @Override
  public void run() {
    DeeplinkType deeplinkType = StringUtil.isEmpty(this.referrer) ? DeeplinkType.ORGANIC : DeeplinkType.GOOGLE;
    Map params = this.helper.buildParams(this.context, deeplinkType, this.referrer);
    this.helper.reportCampaign(this.context, params);
  }
}
