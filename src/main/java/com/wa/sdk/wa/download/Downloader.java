/*
 * Public entry point whose constructor creates a DownloadManager and starts its dispatcher
 * threads, so enqueue can be called right away and returns the request id.
 */
package com.wa.sdk.wa.download;

public class Downloader {
    private DownloadManager downloadManager;

    public Downloader() {
        this.downloadManager = new DownloadManager();
        downloadManager.startDispatchers();
    }

    public Downloader(int dispatchers) {
        this.downloadManager = new DownloadManager(dispatchers);
        downloadManager.startDispatchers();
    }

    public int enqueue(DownloadRequest request) {
        // A null request is rejected before an id is consumed.
        if (request == null) {
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }

        return downloadManager.addRequest(request);
    }
}
