/*
 * Runnable that reports a finished download by calling the request listener's onComplete with the
 * request's sequence id.
 */
package com.wa.sdk.wa.download;

class CompleteTask implements Runnable {
    final ResponseDelivery delivery;
    final DownloadRequest request;

    CompleteTask(ResponseDelivery delivery, DownloadRequest request) {
        this.delivery = delivery;
        this.request = request;
    }

    @Override
    public void run() {
        request.getListener().onComplete(request.getSequence());
    }
}
