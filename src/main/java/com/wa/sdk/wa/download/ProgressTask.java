/*
 * Runnable that forwards one progress snapshot to the listener's onProgress with the request's
 * sequence id. The snapshot holds the total and downloaded byte counts and a percentage, all
 * captured at construction.
 */
package com.wa.sdk.wa.download;

class ProgressTask implements Runnable {
    final ResponseDelivery delivery;
    final DownloadRequest request;
    final long totalBytes;
    final long downloadedBytes;
    final int percent;

    ProgressTask(ResponseDelivery delivery, DownloadRequest request, long totalBytes, long downloadedBytes, int percent) {
        this.delivery = delivery;
        this.request = request;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        this.percent = percent;
    }

    @Override
    public void run() {
        request.getListener().onProgress(request.getSequence(), totalBytes, downloadedBytes, percent);
    }
}
