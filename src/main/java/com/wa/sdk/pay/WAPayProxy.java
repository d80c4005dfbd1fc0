/*
 * Routes the app's pay calls to pay components that WAComponentFactory creates. Calls about one
 * purchase (initialise, availability, inventory, payment) go only to the component for platform
 * WINGA and module PAY. Lifecycle calls (activity results, destroy) go to every component
 * registered for PAY in WASdkProperties. No component is kept between calls, so each method asks
 * the factory again. When the WINGA component can't be created, the callback gets error -102.
 */
package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

/**
 * Entry point of the pay module: the WINGA pay component, or every pay component where a call
 * concerns them all.
 */
public final class WAPayProxy {

    private WAPayProxy() {
    }

    /**
     * Reports success once the pay module is initialised, since the component itself doesn't.
     */
    public static void initialize(Context context, WACallback<WAResult> callback) {
        WAIPay payComponent = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        if (payComponent == null) {
            notSupported(callback);
            return;
        }
        payComponent.initialize(context, callback);
        if (callback != null) {
            callback.onSuccess(200, "Pay module initialized", new WAResult(200, "Pay module initialized"));
        }
    }

    public static boolean isPayServiceAvailable(Context context) {
        WAIPay payComponent = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        // False both when no WINGA component can be created and when the component says the
        // service is unavailable.
        return payComponent != null && payComponent.isPayServiceAvailable(context);
    }

    public static void queryInventory(WACallback<WASkuResult> callback) {
        WAIPay payComponent = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        if (payComponent == null) {
            notSupported(callback);
            return;
        }
        payComponent.queryInventory(callback);
    }

    /**
     * Calls the component's pay with the product id and extInfo; WAIPay.payUI is not used here.
     */
    public static void payUI(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback) {
        WAIPay payComponent = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        if (payComponent == null) {
            notSupported(callback);
            return;
        }
        payComponent.pay(activity, productId, extInfo, callback);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Starts false and ORs in every component's answer, so one component that handles the
        // result makes the whole result true. Every component is still asked, because the right
        // side of |= is always evaluated.
        boolean result = false;
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("PAY").values()) {
            WAIPay payComponent = (WAIPay) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (payComponent != null) {
                result |= payComponent.onActivityResult(requestCode, resultCode, data);
            }
        }
        return result;
    }

    public static void onDestroy() {
        // Every registered pay component gets onDestroy, not only WINGA's; components the factory
        // can't create are skipped.
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("PAY").values()) {
            WAIPay payComponent = (WAIPay) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (payComponent != null) {
                payComponent.onDestroy();
            }
        }
    }

    /**
     * Logs the failure, then passes -102 to the callback, if there is one, with null as the third
     * and fourth arguments.
     */
    private static void notSupported(WACallback<?> callback) {
        LogUtil.e("_INTERFACE_3.5.1", "Pay api not supported for WINGA platform : load api failed");
        if (callback != null) {
            callback.onError(-102, "Pay api not supported for WINGA platform : load api failed", null, null);
        }
    }
}
