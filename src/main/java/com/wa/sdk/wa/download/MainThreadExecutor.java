/*
 * Executor that posts each command to the given Handler, so commands run on that handler's looper
 * thread; DownloadManager supplies a main-looper handler.
 */
package com.wa.sdk.wa.download;

import android.os.Handler;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {
    final ResponseDelivery delivery;
    final DownloadManager manager;
    final Handler handler;

    MainThreadExecutor(ResponseDelivery delivery, DownloadManager manager, Handler handler) {
        this.delivery = delivery;
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
