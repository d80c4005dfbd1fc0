/*
 * Turns download results into listener calls on the handler's thread: each post method wraps its
 * arguments in a task and hands it to a MainThreadExecutor. Callbacks therefore run after the post
 * method returns, in the order they were posted.
 */
package com.wa.sdk.wa.download;

import android.os.Handler;

import java.util.concurrent.Executor;

class ResponseDelivery {
    final DownloadManager manager;
    private final Executor executor;

    public ResponseDelivery(DownloadManager manager, Handler handler) {
        this.manager = manager;
        this.executor = new MainThreadExecutor(this, manager, handler);
    }

    public void postComplete(DownloadRequest request) {
        executor.execute(new CompleteTask(this, request));
    }

    public void postError(DownloadRequest request, int code, String errMsg) {
        executor.execute(new ErrorTask(this, request, code, errMsg));
    }

    public void postProgress(DownloadRequest request, long fileSize, long downloadedLength, int progress) {
        executor.execute(new ProgressTask(this, request, fileSize, downloadedLength, progress));
    }
}
