/*
 * Runnable that reports a failed download, passing the request's sequence id plus the error code
 * and message captured at construction to the listener's onError.
 */
package com.wa.sdk.wa.download;

class ErrorTask implements Runnable {
    final ResponseDelivery delivery;
    final DownloadRequest request;
    final int errorCode;
    final String message;

    ErrorTask(ResponseDelivery delivery, DownloadRequest request, int errorCode, String message) {
        this.delivery = delivery;
        this.request = request;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        request.getListener().onError(request.getSequence(), errorCode, message);
    }
}
