/*
 * Adapts payment outcomes to the caller's callback: success closes the current dialog first, while
 * errors and cancels leave it open so another channel can be tried. Every path ends processing and
 * hides the loading indicator. The generic onSuccess and onError cast their results to purchase
 * results and delegate.
 */
package com.wa.sdk.wa.pay.ui;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAPurchaseResult;

class PayDialogCallback implements WACallback {
    final PayDialog dialog;

    PayDialogCallback(PayDialog dialog) {
        this.dialog = dialog;
    }

    public void onPaySuccess(int code, String message, WAPurchaseResult result) {
        // Dismisses before notifying, so the caller already sees the dialog closed.
        dialog.dismissCurrent();
        if (dialog.callback != null) {
            dialog.callback.onSuccess(code, message, result);
        }
        dialog.finishProcessing();
    }

    public void onPayError(int code, String message, WAPurchaseResult purchaseResult, Throwable throwable) {
        if (dialog.callback != null) {
            dialog.callback.onError(code, message, purchaseResult, throwable);
        }
        dialog.finishProcessing();
    }

    @Override
    public void onCancel() {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
        dialog.finishProcessing();
    }

    @Override
    public void onError(int code, String message, Object purchaseResult, Throwable throwable) {
        onPayError(code, message, (WAPurchaseResult) purchaseResult, throwable);
    }

    @Override
    public void onSuccess(int code, String message, Object purchaseResult) {
        onPaySuccess(code, message, (WAPurchaseResult) purchaseResult);
    }
}
