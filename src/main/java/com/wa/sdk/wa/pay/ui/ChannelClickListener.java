/*
 * Starts a payment when a channel in the grid is tapped. While the dialog is processing a tap is
 * ignored; otherwise the dialog marks itself busy, shows a loading indicator and branches on the
 * channel's pay method: 1 creates the pay component named by the channel, 2 creates the web-pay
 * component and opens its UI, and any other value fails. Failure paths report through the dialog's
 * pay callback and end processing; started payments leave processing on until that callback or the
 * one-second reset.
 */
package com.wa.sdk.wa.pay.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.pay.PayReportManager;

class ChannelClickListener implements AdapterView.OnItemClickListener {
    final PayDialog dialog;

    ChannelClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The processing flag guards against double taps; ResetHandler clears it after about a
        // second even if the payment is still running.
        if (!dialog.processing) {
            dialog.markProcessing();
            dialog.showLoading();

            WASdkPayChannel channel = dialog.channelAdapter.getChannel(position);
            if (channel == null) {
                return;
            }
            switch (channel.getPayMethod()) {
                case 1:
                    String channelName = channel.getChannelName();
                    // Method 1 needs the channel name to be a supported PAY component and its
                    // creation to succeed; either failing reports error -102.
                    if (WASdkProperties.getInstance().isComponentSupported(channelName, "PAY")) {
                        WAIPay payPlatform = (WAIPay) WAComponentFactory.createComponent(channelName, "PAY");
                        if (payPlatform != null) {
                            // Product id and extra info come from the static fields set in
                            // showPayDialog, not from the channel.
                            payPlatform.pay(dialog.getActivity(), PayDialog.productId, PayDialog.extInfo, dialog.payCallback);
                        } else {
                            if (dialog.payCallback != null) {
                                dialog.payCallback.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                            }
                            dialog.finishProcessing();
                        }
                    } else {
                        if (dialog.payCallback != null) {
                            dialog.payCallback.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                        }
                        dialog.finishProcessing();
                    }
                    break;
                case 2:
                    if (WASdkProperties.getInstance().isComponentSupported("WEBPAY", "PAY")) {
                        WAIPay payPlatform = (WAIPay) WAComponentFactory.createComponent("WEBPAY", "PAY");
                        if (payPlatform != null) {
                            // Web pay carries the extra info on the channel object itself before
                            // its UI opens.
                            channel.setExtInfo(PayDialog.extInfo);
                            payPlatform.payUI(dialog.getActivity(), channel, dialog.payCallback);
                            // After the web-pay UI is opened, the report manager is asked to
                            // schedule a report check.
                            PayReportManager.getInstance().scheduleReport();
                        } else {
                            if (dialog.payCallback != null) {
                                dialog.payCallback.onError(-102, "WebPay is not supported", null, null);
                            }
                            dialog.finishProcessing();
                        }
                    } else {
                        if (dialog.payCallback != null) {
                            dialog.payCallback.onError(-102, "WebPay is not supported", null, null);
                        }
                        dialog.finishProcessing();
                    }
                    break;
                default: {
                    if (dialog.payCallback != null) {
                        // An unknown method reports code 400, unlike the -102 used when a
                        // component is unavailable.
                        dialog.payCallback.onError(400, "Unknown pay method", null, null);
                    }
                    dialog.finishProcessing();
                }
            }

        }
    }
}
