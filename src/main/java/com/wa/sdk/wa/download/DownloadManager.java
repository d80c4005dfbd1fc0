/*
 * Runs downloads through a shared priority queue drained by one to four RequestTimer threads.
 * addRequest numbers each request, records it as active and queues it. startDispatchers replaces
 * any running threads with new ones that share the queue and a ResponseDelivery bound to the main
 * looper.
 */
package com.wa.sdk.wa.download;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载管理
 *
 * 这里只用来进行下载任务并发管理，可通过{@link #DownloadManager(int)}传入同时下载的数量
 *
 */
public class DownloadManager {
    private Set activeRequests = new HashSet();
    private PriorityBlockingQueue queue;
    private RequestTimer[] dispatchers;
    /**
     * incrementAndGet makes the first id 1 and keeps ids unique across threads.
     */
    private AtomicInteger sequence = new AtomicInteger();
    private ResponseDelivery delivery;

    public DownloadManager() {
        queue = new PriorityBlockingQueue();
        dispatchers = new RequestTimer[1];
        delivery = new ResponseDelivery(this, new Handler(Looper.getMainLooper()));
    }

    public DownloadManager(int dispatcherCount) {
        queue = new PriorityBlockingQueue();
        delivery = new ResponseDelivery(this, new Handler(Looper.getMainLooper()));

        // Counts outside 1 to 4, such as 0 or 8, fall back to a single dispatcher.
        if (dispatcherCount > 0 && dispatcherCount <= 4) {
            dispatchers = new RequestTimer[dispatcherCount];
        } else {
            dispatchers = new RequestTimer[1];
        }
    }

    private void stopDispatchers() {
        for (int i = 0; i < dispatchers.length; i ++) {
            if (dispatchers[i] != null) {
                dispatchers[i].quit();
            }
        }
    }

    private int nextId() {
        return sequence.incrementAndGet();
    }

    int addRequest(DownloadRequest request) {
        int reqId = nextId();
        request.setQueue(this);
        synchronized (activeRequests) {
            activeRequests.add(request);
        }
        // The owner and id are set before queue.add because a dispatcher may take the request as
        // soon as it is queued.
        request.setSequence(reqId);
        queue.add(request);

        return reqId;
    }

    public void startDispatchers() {
        // Quitting existing threads first keeps a second call from leaving extra dispatchers on
        // the same queue.
        stopDispatchers();

        for (int i = 0; i < dispatchers.length; i ++) {
            RequestTimer reqTimer = new RequestTimer(queue, delivery);
            dispatchers[i] = reqTimer;
            reqTimer.start();
        }
    }

    void removeRequest(DownloadRequest request) {
        if (activeRequests != null) {
            synchronized (activeRequests) {
                activeRequests.remove(request);
            }
        }
    }
}
