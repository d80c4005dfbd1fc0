/*
 * Defines what a pay platform component must do for the pay module: initialise, report whether
 * paying is available, list products, pay, take activity results and release itself. WAPayProxy
 * creates these components through WAComponentFactory and calls them. A platform may leave payUI
 * and fetchProductInformationForIds as they are.
 */
package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.Map;

/**
 * Pay module interface. payUI and fetchProductInformationForIds do nothing unless a platform
 * overrides them.
 */
public abstract class WAIPay {

    public abstract void initialize(Context context, WACallback<WAResult> callback);

    public abstract boolean isPayServiceAvailable(Context context);

    public abstract void queryInventory(WACallback<WASkuResult> callback);

    /**
     * WAPayProxy.payUI passes productId and extInfo through unchanged, and the outcome arrives on
     * the callback.
     */
    public abstract void pay(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback);

    /**
     * Returns whether this component handled the result; WAPayProxy ORs the answers of all pay
     * components.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestroy();

    /**
     * Pays through the platform's own pay page for the channel.
     */
    public void payUI(Activity activity, WASdkPayChannel channel, WACallback<WAPurchaseResult> callback) {
    }

    /**
     * Fetches the platform's details of its products; keys are the platform's product ids, values
     * the WA product ids.
     */
    public void fetchProductInformationForIds(Map<String, String> productIds) {
    }
}
