/*
 * Downloads the game's sellable products on a background thread, rebuilds PayManager's product and
 * channel caches from the reply and returns SKU details in a WASkuResult. querySkuFromServer signs
 * and posts the request and parses the product list, and doInBackground only calls it. On the main
 * thread, handleSkuResult reports success or error to the callback and starts the per-channel
 * product info fetch after a success. Cancellation is reported as onCancel.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASdkProduct;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SkuQueryTask extends AsyncTask<Void, String, WASkuResult> {

    final PayManager payManager;
    /**
     * May be null, in which case results and cancellation go to no one and the product info fetch
     * is not started.
     */
    private WACallback callback;

    public SkuQueryTask(PayManager payManager, WACallback callback) {
        super();
        this.payManager = payManager;
        this.callback = callback;
    }

    protected WASkuResult querySkuFromServer(Void... params) {
        // 查询商品数据的时候需要做签名
        WASkuResult data = new WASkuResult();
        LogUtil.d(ApiConstants.sdkTag, "WASdkIab--Query sku from wa server");
        // The signature is the MD5 hex of SDK version, client id, app id, OS and app key, joined
        // with no separator in this order; the app key is only in the signature, not among the
        // posted fields.
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(SdkVersion.version)
                .append(WASdkProperties.getInstance().getClientId())
                .append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getOS())
                .append(WASdkProperties.getInstance().getSdkAppKey());
        String signStr = null;
        try {
            signStr = WAUtil.getMD5Hex(signBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            // A signing failure returns 400 without sending any request.
            data.setCode(400);
            data.setMessage("Loading inventory failed" + LogUtil.getStackTrace(e));
            LogUtil.e(ApiConstants.sdkTag, "WASdkIab--Query products request sign error:" + LogUtil.getStackTrace(e));
            return data;
        }
        // A TreeMap keeps the posted fields sorted by key.
        SortedMap datas = new TreeMap();
        datas.put("sdkVer", SdkVersion.version);
        datas.put("clientId", WASdkProperties.getInstance().getClientId());
        datas.put("appId", WASdkProperties.getInstance().getSdkAppId());
        datas.put("os", WASdkProperties.getInstance().getOS());
        datas.put("osign", signStr);
        try {
            HttpResult<String> result = HttpRequest.httpPostRequest(ApiConstants.sdkTag,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/products.do", datas);
            int responseCode = result.getResponseCode();
            String response = result.getResponseData();
            LogUtil.d(ApiConstants.sdkTag, "WASdkIab--Query product list--response data:" + response);
            if (200 == responseCode) {
                JSONObject responseJson = new JSONObject(response);
                int code = responseJson.optInt("code");
                data.setCode(code);
                // Only server code 200 touches the cache; with any other code the old products
                // stay and the callback gets an error carrying that code.
                if (200 == code) {
                    // The cache is emptied before parsing. A 200 reply without productList
                    // therefore leaves it empty, and a waiting pay call then fails with Get
                    // Product info failed.
                    payManager.clearCache();
                    JSONArray productArray = responseJson.optJSONArray("productList");
                    if (productArray != null) {
                        for (int i = 0; i < productArray.length(); i++) {
                            JSONObject productData = productArray.optJSONObject(i);
                            if (productData != null) {
                                String waProductId = productData.optString("productId");
                                // Products with an empty id or no payChannel entries are skipped
                                // and appear neither in the cache nor in the result.
                                if (!StringUtil.isEmpty(waProductId)) {
                                    JSONArray channelArray = productData.optJSONArray("payChannel");
                                    if (channelArray != null && channelArray.length() != 0) {
                                        WASdkProduct product = new WASdkProduct();
                                        product.setProductId(waProductId);
                                        int gamePrice = productData.optInt("gameCurrencyAmount");
                                        product.setGameCurrencyAmount(gamePrice);
                                        WASkuDetails skuDetails = new WASkuDetails();
                                        skuDetails.setSku(waProductId);
                                        skuDetails.setVirtualCoinAmount(gamePrice);
                                        skuDetails.setJson(productData.toString());
                                        data.add(skuDetails);
                                        // Unlike the outer loop, channels are read with getters
                                        // that throw on a missing field. The JSONException aborts
                                        // the whole parse and turns the code already set to 200
                                        // into -205, while products put before it stay cached.
                                        for (int j = 0; j < channelArray.length(); j++) {
                                            JSONObject channelData = channelArray.getJSONObject(j);
                                            int platformStatus = channelData.getInt("status");
                                            // Only status 1 channels are kept; a product whose
                                            // channels all fail this check is still cached, with
                                            // an empty channel list.
                                            if (1 == platformStatus) {
                                                WASdkPayChannel channel = new WASdkPayChannel();
                                                channel.setChannelId(channelData.getInt("id"));
                                                channel.setChannelName(channelData.getString("name"));
                                                channel.setPayMethod(channelData.getInt("method"));
                                                channel.setChannelStatus(channelData.getInt("status"));
                                                channel.setLogoUrl(channelData.getString("logoUrl"));
                                                channel.setChannelProductId(channelData.getString("channelProductId"));
                                                channel.setWaProductId(waProductId);
                                                channel.setGameCurrencyAmount(gamePrice);
                                                product.addWaSdkPayChannel(channel);
                                                // Each kept channel also joins PayManager's by-name
                                                // groups, which submitProductInfoFetch later sends
                                                // out.
                                                payManager.addChannel(channel);
                                            }
                                        }
                                        payManager.putProduct(product);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                data.setCode(400);
                data.setMessage("Query inventory failed: http request error");
                LogUtil.e(ApiConstants.sdkTag, "WASdkIab--Query inventory failed: http request error");
            }
        } catch (IOException e) {
            data.setCode(-205);
            data.setMessage("Query inventory failed: IOException--" + e.getMessage());
            data.setException(e);
            LogUtil.e(ApiConstants.sdkTag, "WASdkIab--Query product list, IOException:" + LogUtil.getStackTrace(e));
        } catch (JSONException e) {
            data.setCode(-205);
            data.setMessage("Query inventory failed: JSONException--" + e.getMessage());
            data.setException(e);
            LogUtil.e(ApiConstants.sdkTag, "WASdkIab--Query product list, JSONException:" + LogUtil.getStackTrace(e));
        }
        return data;
    }

    @Override
    protected WASkuResult doInBackground(Void... params) {
        return querySkuFromServer(params);
    }

    protected void handleSkuResult(WASkuResult result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            if (callback != null) {
                // The product info fetch is submitted only after onSuccess returns. Other codes
                // pass the result's exception to onError with null data.
                switch (result.getCode()) {
                    case 200:
                        callback.onSuccess(result.getCode(), result.getMessage(), result);
                        payManager.submitProductInfoFetch();
                        break;
                    default:
                        callback.onError(result.getCode(), result.getMessage(), null, result.getException());
                        break;
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        // For a cancelled task, AsyncTask calls onCancelled instead of onPostExecute, so this is
        // where the callback hears of cancellation.
        super.onCancelled();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected void onPostExecute(WASkuResult result) {
        handleSkuResult(result);
    }
}
