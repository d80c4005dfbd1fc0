/*
 * Listener for one download's progress, failure and completion, each call identified by reqId.
 */
package com.wa.sdk.wa.download;

public interface DownloadCallback {
    void onProgress(int reqId, long totalBytes, long downloadedBytes, int percent);

    void onError(int reqId, int errCode, String message);

    void onComplete(int reqId);
}
