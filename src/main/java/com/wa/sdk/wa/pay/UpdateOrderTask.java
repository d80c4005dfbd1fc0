/*
 * Tells the server in the background that a set of orders has been handled on the client, then
 * tracks a payment event on the main thread for each confirmed order and drops it from the owner's
 * cache and stored preferences. The ids are copied at construction, joined into one
 * comma-separated string, signed with an MD5 hex over app and user fields, and posted as form
 * parameters. Whatever the outcome, the owner's deferred report clearing runs at the end.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateOrderTask extends AsyncTask<String, Void, WAResult> {
    final PayReportManager owner;

    /**
     * Own copy of the ids, so later changes to the caller's set don't alter what is sent or
     * removed; as a set, duplicates collapse and iteration order is not fixed.
     */
    private final Set<String> orderIds = new HashSet();

    public UpdateOrderTask(PayReportManager owner, Set<String> orderIds) {
        this.owner = owner;
        this.orderIds.addAll(orderIds);
    }

    @Override
    protected WAResult doInBackground(String[] params) {
        WAResult result = new WAResult();
        // An empty set skips the request and yields code 400, so onPostExecute removes nothing.
        if (orderIds.isEmpty()) {
            result.setCode(400);
            result.setMessage("No order to update");
        } else {
            StringBuilder order = new StringBuilder();
            for (String id : orderIds) {
                order.append(id).append(",");
            }
            // Drops the trailing separator: ids a and b build "a,b," and become "a,b", in whatever
            // order the set yields.
            order.deleteCharAt(order.lastIndexOf(","));
            String orderId = order.toString();
            StringBuilder sb = new StringBuilder();
            // Signature input is appId, appKey, clientId, SDK version, the joined ids and userId
            // concatenated with no separators in this order; appKey feeds the hash but is not
            // among the posted parameters.
            sb.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(SdkVersion.version)
                    .append(orderId)
                    .append(WASdkProperties.getInstance().getUserId());
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(sb.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(ApiConstants.sdkTag, "WebPay update order request sign error:" + LogUtil.getStackTrace(e));
                return result;
            }
            Map<String, String> parameters = new HashMap();
            parameters.put("appId", WASdkProperties.getInstance().getSdkAppId());
            parameters.put("clientId", WASdkProperties.getInstance().getClientId());
            parameters.put("sdkVer", SdkVersion.version);
            parameters.put("userId", WASdkProperties.getInstance().getUserId());
            parameters.put("orderIds", orderId);
            parameters.put("osign", sign);
            try {
                String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/clt_status_done.do";
                HttpResult<String> response = HttpRequest.httpPostRequest(ApiConstants.sdkTag, url, parameters);

                String responseData = response.getResponseData();
                LogUtil.d(ApiConstants.sdkTag, "WebPay update order ，response data：" + responseData);
                // Only an HTTP 200 body is parsed, and the result then takes the JSON "code" and
                // "msg" (optInt gives 0 when absent), so a successful transport can still carry a
                // non-200 result code.
                if (200 == response.getResponseCode()) {
                    JSONObject json = new JSONObject(responseData);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    result.setCode(code);
                    result.setMessage(msg);
                } else {
                    result.setCode(400);
                    result.setMessage("Http request error.");
                }
            } catch (IOException | JSONException e) {
                LogUtil.e(ApiConstants.sdkTag, "WebPay order list ，IOException：" + LogUtil.getStackTrace(e));

                result.setCode(400);
                result.setMessage("Http request error.");
            }
        }


        return result;
    }

    @Override
    protected void onPostExecute(WAResult result) {
        super.onPostExecute(result);
        // Events and removal happen only when the server code is 200; any other code leaves the
        // pending reports in place.
        switch (result.getCode()) {
            case 200: {
                for (String id : orderIds) {
                    // Each id is looked up in the owner's pending reports to fill the event, and
                    // the amount is converted from micros with microsToDollar.
                    WAPayReportBean bean = (WAPayReportBean) owner.pendingReports.get(id);
                    new WAEvent.Builder()
                            .setDefaultEventName("ghw_payment")
                            .addDefaultEventValue("transactionId", id)
                            .addDefaultEventValue("paymentType", bean.getPlatform())
                            .addDefaultEventValue("currencyType", bean.getDefaultCurrency())
                            .addDefaultEventValue("currencyAmount", WAUtil.microsToDollar(bean.getDefaultAmountMicros()))
                            .addDefaultEventValue("virtualCoinAmount", bean.getVirtualCoinAmount())
                            .addDefaultEventValue("virtualCurrency", bean.getVirtualCurrency())
                            .addDefaultEventValue("iapName", bean.getExtra("productName"))
                            .addDefaultEventValue("iapAmount", 1)
                            .addDefaultEventValue("level", WASdkProperties.getInstance().getLevel())
                            .disableChannel("WINGA")
                            .build()
                            .track(owner.appContext);

                    // The report is removed from both the in-memory cache and the stored
                    // preferences after its event is tracked.
                    owner.removeCachedReport(id);
                    owner.removeReportFromPrefs(id);
                }
            }
            break;
        }
        // Runs for every outcome, including an empty set and errors.
        owner.clearReportDeferred();
    }
}
