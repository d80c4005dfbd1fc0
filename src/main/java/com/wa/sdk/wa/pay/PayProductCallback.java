/*
 * Carries a pay request across the product query that pay starts when the cache is empty. Success
 * resumes processPayChannel with the stored activity, product id and extra data. Errors and
 * cancellation go straight to the caller's callback, which may be null.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WASkuResult;

class PayProductCallback implements WACallback {

    final PayManager payManager;
    final WACallback callback;
    final Activity activity;
    final String productId;
    final String extraData;

    PayProductCallback(PayManager payManager, WACallback callback, Activity activity, String productId, String extraData) {
        this.payManager = payManager;
        this.callback = callback;
        this.activity = activity;
        this.productId = productId;
        this.extraData = extraData;
    }

    public void onQueryProductsSuccess(int code, String message, WASkuResult data) {
        // A successful query alone does not prove the product exists, and an empty cache
        // afterwards is still reported as a 400 error.
        if (payManager.isProductCacheEmpty()) {
            if (callback != null) {
                callback.onError(400, "Pay error: Get Product info failed!", null, null);
            }
        } else {
            payManager.processPayChannel(activity, productId, extraData, callback);
        }
    }

    public void onQueryProductsError(int code, String message, WASkuResult data, Throwable e) {
        if (callback != null) {
            callback.onError(code, message, null, e);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onError(int code, String message, Object data, Throwable e) {
        // SkuQueryTask passes null data on error, so this cast usually carries null.
        onQueryProductsError(code, message, (WASkuResult) data, e);
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        onQueryProductsSuccess(code, message, (WASkuResult) data);
    }
}
