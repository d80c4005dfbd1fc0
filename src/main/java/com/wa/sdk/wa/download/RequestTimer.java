/*
 * Loops on the priority queue, downloading each request with retries and then calling finish on
 * it. Each attempt opens a connection with the policy's timeout and schedules a TimeoutTask on a
 * daemon Timer to watch the wait for the response code. It then streams the body to the target
 * file while posting progress. The connection and timedOut fields are shared with the timer
 * thread: handleTimeout drops the connection, which makes the attempt throw, and download reads
 * timedOut to choose a retry over an I/O error.
 */
package com.wa.sdk.wa.download;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.ApiConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Dispatcher thread of a {@link DownloadManager}: takes requests from the queue one at a time and
 * downloads each into its redirect file, reporting through the {@link ResponseDelivery}.
 *
 * An attempt that gets no answer, or no data for a read, within the retry policy's current timeout
 * times out; the policy then allows another attempt or ends the request with an error.
 */
class RequestTimer extends Thread {
    /** Error code of a request whose attempts all timed out. */
    static final int ERROR_TIMEOUT = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
    /** Error code of a request that failed on an I/O error (no answer, target not writable, ...). */
    static final int ERROR_IO = -1;

    private final PriorityBlockingQueue queue;
    private final ResponseDelivery delivery;
    /**
     * Daemon, so a pending timeout task never keeps the process alive; one timer serves every
     * attempt.
     */
    private final Timer timer = new Timer("RequestTimer", true);

    private volatile boolean quit = false;

    /** The request being downloaded. */
    volatile DownloadRequest request;
    private volatile HttpURLConnection connection;
    /**
     * Written by handleTimeout on the timer thread and read by download on this thread, hence
     * volatile.
     */
    private volatile boolean timedOut;

    RequestTimer(PriorityBlockingQueue queue, ResponseDelivery delivery) {
        this.queue = queue;
        this.delivery = delivery;
    }

    /**
     * Stops the thread once the current download, if any, is over.
     */
    void quit() {
        quit = true;
        // interrupt wakes a thread blocked in take; the continue in run then sees quit and leaves
        // the loop.
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            try {
                request = (DownloadRequest) queue.take();
            } catch (InterruptedException e) {
                continue;
            }
            download(request);
            // finish runs after every download, whether it ended in completion or in an error
            // post.
            request.finish();
        }
        timer.cancel();
    }

    /**
     * Runs on the timer's thread when the answer of an attempt is late: the connection is dropped,
     * so the attempt ends as timed out.
     */
    void handleTimeout(String url) {
        LogUtil.w(ApiConstants.sdkTag, "Download timed out: " + url);
        timedOut = true;
        // Copied into a local because transfer can set the field to null at the same moment.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void download(DownloadRequest request) {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // The redirect URI's path is the file written. It is deleted on every failure, so no
        // partial file is left behind.
        File target = new File(request.getRedirectUri().getPath());
        while (true) {
            try {
                transfer(request, target, retryPolicy.getCurrentTimeout());
                return;
            } catch (HttpStatusException e) {
                // A non-2xx answer is final: there is no retry, and the HTTP status itself becomes
                // the error code.
                target.delete();
                delivery.postError(request, e.status, e.getMessage());
                return;
            } catch (IOException e) {
                target.delete();
                // Only a timeout retries, whether signalled by handleTimeout or thrown as a
                // SocketTimeoutException from the connect or read timeout. Any other I/O error
                // ends the request with ERROR_IO.
                if (!timedOut && !(e instanceof SocketTimeoutException)) {
                    delivery.postError(request, ERROR_IO, e.toString());
                    return;
                }
                try {
                    // If the policy allows another attempt, the loop runs transfer again with
                    // whatever getCurrentTimeout then returns.
                    retryPolicy.retry();
                } catch (MaxRetryException maxRetry) {
                    delivery.postError(request, ERROR_TIMEOUT, maxRetry.getMessage());
                    return;
                }
            }
        }
    }

    /**
     * One attempt. Returns when the file is written.
     */
    private void transfer(DownloadRequest request, File target, int timeout) throws IOException {
        // Reset for each attempt, so a timeout from the previous attempt doesn't mark this one.
        timedOut = false;
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        // Published before the timer is scheduled, so handleTimeout can find the connection and
        // disconnect it.
        connection = conn;
        TimeoutTask timeoutTask = new TimeoutTask(this);
        // The timer guards only the wait for the response code. It is cancelled once that returns,
        // and from then on the read timeout alone limits the body.
        timer.schedule(timeoutTask, timeout);
        int status;
        try {
            status = conn.getResponseCode();
        } finally {
            timeoutTask.cancel();
            connection = null;
        }
        try {
            if (status < 200 || status >= 300) {
                // Thrown inside the outer try, so the connection is still disconnected.
                throw new HttpStatusException(status, "HTTP " + status + " " + conn.getResponseMessage());
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // For example, total 1000 and done 250 give 25. With an unknown length (-1),
                    // percent stays 0, so progress is posted only once.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only when the whole percent changes limits a large file to about 101
                    // progress calls.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        delivery.postProgress(request, total, done, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            delivery.postComplete(request);
        } finally {
            conn.disconnect();
        }
    }

    /** A download answered with a status other than 2xx. */
    private static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
