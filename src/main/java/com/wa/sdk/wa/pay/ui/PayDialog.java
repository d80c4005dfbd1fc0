/*
 * Shows a centered dialog listing the payment channels offered for one product and routes the
 * chosen payment's outcome to the caller. One instance is tracked at a time through static fields,
 * which also hold the product id and extra info the click listener reads. Channels are filtered
 * while the dialog is built: a method-1 channel needs a registered PAY component with its own
 * name, a method-2 channel needs the WEBPAY one. A processing flag, set per tap and cleared by the
 * pay callback or by ResetHandler after one second, keeps taps from starting overlapping payments,
 * while a shared static loading dialog shows progress.
 */
package com.wa.sdk.wa.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.GridView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASdkProduct;
import com.wa.sdk.wa.pay.PayManager;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.List;
import java.util.Map;

public class PayDialog extends Dialog {
    /**
     * Static, so one loading indicator is tracked across all dialogs; finishProcessing cancels and
     * forgets it.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Set by showPayDialog and read by ChannelClickListener when a channel is tapped.
     */
    static String productId;
    static String extInfo;

    static PayDialog instance;

    boolean processing = false;
    WACallback callback;
    /**
     * Created per dialog so the chosen payment's outcome is routed through this dialog's caller
     * callback.
     */
    WACallback payCallback = new PayDialogCallback(this);
    private final ResetHandler handler = new ResetHandler(this);

    ChannelAdapter channelAdapter;

    public PayDialog(Context context, String productId) {
        // The theme is resolved by resource name at runtime.
        super(context, getResourceId(context, "WASdkPayDialogTheme", "style"));
        init(context, productId);
    }

    private void init(Context context, String productId) {
        // set dialog layout
        setContentView(getResourceId(context, "wa_sdk_layout_pay_form", "layout"));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        bindViews(context);
        // Channels are filled during construction, before the dialog is shown.
        loadChannels(productId);
        setOnCancelListener(new CancelListener(this));
    }

    private void bindViews(Context context) {
        findViewById(getResourceId(context, "wa_sdk_web_pay_back", "id")).setOnClickListener(new BackClickListener(this));

        GridView gridView = findViewById(getResourceId(context, "wa_sdk_gv_pay_form", "id"));
        channelAdapter = new ChannelAdapter(this, getContext());
        gridView.setAdapter(channelAdapter);
        gridView.setOnItemClickListener(new ChannelClickListener(this));
    }

    private void loadChannels(String productId) {
        // The grid stays empty when the product id is empty, the product cache is empty, the
        // product is unknown or it has no channels.
        if (channelAdapter != null && !StringUtil.isEmpty(productId) && !PayManager.getInstance().isProductCacheEmpty()) {
            WASdkProduct product = PayManager.getInstance().getProduct(productId);
            if (product != null && !product.getWaSdkPayChannelList().isEmpty()) {
                // Passing true makes each later add notify the grid as well.
                channelAdapter.clearChannels(true);

                List<WASdkPayChannel> channels = product.getWaSdkPayChannelList();
                Map<String, WAComponent> paySupports = WASdkProperties.getInstance().getComponentsByModule("PAY");
                for (WASdkPayChannel channel : channels) {
                    switch (channel.getPayMethod()) {
                        case 1: {
                            // The supported-component map is keyed by component name; method 1
                            // checks the channel's own name, method 2 the fixed WEBPAY name, and
                            // channels with other methods are left out.
                            if (paySupports.containsKey(channel.getChannelName())) {
                                channelAdapter.addChannel(channel, true);
                            }
                        }
                        break;
                        case 2: {
                            if(paySupports.containsKey("WEBPAY")) {
                                channelAdapter.addChannel(channel, true);
                            }
                        }
                            break;
                    }
                }
            }
        }
    }


    static int getResourceId(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists in the app package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Acts on the static instance rather than this object, and clears the reference even when
     * nothing was showing.
     */
    final void dismissCurrent() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        instance = null;
    }

    final void markProcessing() {
        processing = true;
        // Only one reset is queued at a time, so processing clears no later than a second after
        // the first mark even if marked again.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    final void clearProcessing() {
        processing = false;
    }

    final Activity getActivity() {
        Context currContext = getContext();
        // Unwraps a single ContextWrapper layer; a context that is neither an Activity nor wraps
        // one directly throws.
        if (!(currContext instanceof Activity)) {
            if (currContext instanceof ContextWrapper) {
                currContext = ((ContextWrapper) currContext).getBaseContext();
                if (!(currContext instanceof Activity)) {
                    throw new RuntimeException("Unable to get Activity.");
                }
            } else {
                throw new RuntimeException("Unable to get Activity.");
            }
        }
        return (Activity) currContext;
    }

    final void showLoading() {
        // Reuses a visible loading dialog so repeated calls don't stack indicators.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.showLoadingDialog(getContext(), null);
        }
    }

    final void finishProcessing() {
        clearProcessing();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public void showWithCallback(WACallback callback) {
        this.callback = callback;
        // Touching outside won't cancel; the back view and the back key still do.
        setCanceledOnTouchOutside(false);
        show();
    }

    public static void showPayDialog(Activity activity, String productId, String extInfo, WACallback callback) {
        // A new dialog is built only when none is showing; otherwise the call, with its product
        // and callback, is ignored.
        if (PayDialog.instance == null || !PayDialog.instance.isShowing()) {
            PayDialog.productId = productId;
            PayDialog.extInfo = extInfo;

            PayDialog.instance = new PayDialog(activity, productId);
            PayDialog.instance.showWithCallback(callback);
        }
    }
}
