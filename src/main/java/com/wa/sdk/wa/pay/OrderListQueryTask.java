/*
 * Asks the server for the current user's web-pay orders on a background thread and hands them to
 * PayReportManager on the main thread. doInBackground delegates to queryOrders, which signs and
 * posts the request and turns each entry of the reply's orderIdList into a WAPayReportBean inside
 * a PayOrderResult. onPostExecute delegates to handleOrderList. On code 200 it caches and persists
 * every order and then uploads all pending order ids; on any other code it clears the manager's
 * deferred flag.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.pay.task.PayOrderResult;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询Web支付订单列表
 */
class OrderListQueryTask extends AsyncTask<Object, Integer, PayOrderResult> {

    final PayReportManager manager;

    OrderListQueryTask(PayReportManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    protected PayOrderResult doInBackground(Object[] params) {
        // The cast needs the task to be executed with an Integer array, as fetchOrderList does; an
        // array of another type would throw ClassCastException here.
        return queryOrders((Integer[]) params);
    }

    protected PayOrderResult queryOrders(Integer... params) {
        PayOrderResult data = new PayOrderResult();
        // params[0] is the query type; with no arguments the result carries 400 and no request is
        // sent.
        if (params == null || params.length < 1) {
            data.setCode(400);
            data.setMessage("Parameter error.");
            return data;
        }
        int queryType = params[0];

        // The signature is the MD5 hex of app id, app key, client id, SDK version, query type and
        // user id, joined with no separator in this order. For query type 1, which checkReport
        // sends, the digit 1 sits between the version and the user id. The app key is used only in
        // the signature and is not among the posted fields.
        StringBuilder builder = new StringBuilder();
        builder.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getClientId())
                .append(SdkVersion.version)
                .append(queryType)
                .append(WASdkProperties.getInstance().getUserId());
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(builder.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(ApiConstants.sdkTag, "WebPay order list request sign error:" + LogUtil.getStackTrace(e));
            return data;
        }

        Map datas = new HashMap();
        datas.put("appId", WASdkProperties.getInstance().getSdkAppId());
        datas.put("clientId", WASdkProperties.getInstance().getClientId());
        datas.put("sdkVer", SdkVersion.version);
        datas.put("userId", WASdkProperties.getInstance().getUserId());
        datas.put("queryType", queryType);
        datas.put("osign", sign);
        try {
            HttpResult<String> result = HttpRequest.httpPostRequest(ApiConstants.sdkTag, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/order_list.do", datas);
            int responseCode = result.getResponseCode();
            String response = result.getResponseData();
            LogUtil.d(ApiConstants.sdkTag, "WebPay order list ，response data：" + response);
            // Only an HTTP 200 reply is parsed; its code and msg become the result's code and
            // message, so a server-side error code reaches handleOrderList unchanged.
            if (200 == responseCode) {
                JSONObject data2 = new JSONObject(response);
                int code = data2.optInt("code");
                String message = data2.optString("msg");
                data.setCode(code);
                data.setMessage(message);
                if (200 == code) {
                    JSONArray orderArray = data2.optJSONArray("orderIdList");
                    // The opt getters mean a missing orderIdList yields no orders and a non-object
                    // entry is skipped. A missing field becomes an empty string or zero rather
                    // than an exception.
                    if (orderArray != null) {
                        for (int i = 0; i < orderArray.length(); i++) {
                            JSONObject orderJson = orderArray.optJSONObject(i);
                            if (orderJson != null) {
                                WAPayReportBean bean = new WAPayReportBean();
                                bean.setOrderId(orderJson.optString("orderId"));
                                bean.putExtra("productName", orderJson.optString("productName"));
                                bean.setDefaultAmountMicros(orderJson.optLong("defaultAmountMicros"));
                                bean.setDefaultCurrency(orderJson.optString("defaultCurrency"));
                                bean.setPlatform(orderJson.optString("channel"));
                                bean.setVirtualCoinAmount(orderJson.optLong("gameAmount"));
                                bean.setVirtualCurrency(orderJson.optString("gameCurrency"));

                                data.addOrder(bean);
                            }
                        }
                    }
                }

            } else {
                data.setCode(400);
                data.setMessage("Http request error.");
            }
        } catch (IOException | JSONException e) {
            LogUtil.e(ApiConstants.sdkTag, "WebPay order list ，IOException：" + LogUtil.getStackTrace(e));
            data.setCode(400);
            data.setMessage("Http request error.");
        }
        return data;
    }

    @Override
    protected void onPostExecute(PayOrderResult result) {
        handleOrderList(result);
    }

    protected void handleOrderList(PayOrderResult result) {
        super.onPostExecute(result);
        int code = result.getCode();
        switch (code) {
            case 200:
                // Every order is held in memory and also written to the report cache prefs under
                // its order id, so loadCachedReports can restore it after a restart.
                final Iterator<WAPayReportBean> itB = ((List<WAPayReportBean>) result.getOrders()).iterator();
                while (itB.hasNext()) {
                    final WAPayReportBean bean = itB.next();
                    manager.cacheReport(bean);
                    manager.saveReportToPrefs(bean);
                }
                // The upload covers every pending order id, including ones loaded from prefs
                // earlier, not only those in this reply; the deferred flag stays set on this path.
                manager.uploadReports(manager.pendingReports.keySet());
                break;
            default:
                // Any non-200 code, including the 400 set for bad parameters or failed requests,
                // clears the deferred flag so the next checkReport fetches again instead of
                // rescheduling.
                manager.clearReportDeferred();
                break;
        }
    }
}
