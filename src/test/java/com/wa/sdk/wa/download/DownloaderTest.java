/*
 * Exercises Downloader against BackendServer and a private HttpServer: a full download with
 * progress, a 404, and timeouts under DefaultRetryPolicy. Each request writes to a file in the
 * app's cache dir and reports through recorder. recorder logs "id kind value" and tags any
 * callback that did not run on the main looper. Tests pump the main looper until an expected entry
 * appears, so callbacks posted there are delivered while they wait.
 */
package com.wa.sdk.wa.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    /**
     * BackendServer.PORT is a constant, so the base URL is fixed before the server starts.
     */
    private static final String BASE = "http://localhost:" + BackendServer.PORT;

    /** Callbacks as "id kind value", each checked to run on the main thread. */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private File dir;

    private final DownloadCallback recorder = new DownloadCallback() {
        @Override
        public void onProgress(int reqId, long totalBytes, long downloadedBytes, int percent) {
            record(reqId + " progress " + percent);
        }

        @Override
        public void onError(int reqId, int errCode, String message) {
            record(reqId + " error " + errCode);
        }

        @Override
        public void onComplete(int reqId) {
            record(reqId + " complete");
        }
    };

    private void record(String call) {
        // Comparing loopers tags every call made on another thread; the first test rejects any
        // tagged call.
        calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off main thread");
    }

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    private DownloadRequest request(String url, String file) {
        // The download lands in the file URI under dir, and all requests share the same recorder.
        return new DownloadRequest(Uri.parse(url)).setRedirectUri(Uri.fromFile(new File(dir, file))).setListener(recorder);
    }

    private void awaitCall(String call) {
        GameHost.pumpUntil(() -> calls.contains(call), 5000);
    }

    @Test
    public void enqueuedRequestIsWrittenToItsTargetWithProgressOnTheMainThread() throws Exception {
        // The id returned by enqueue is the prefix every callback for this request carries.
        int id = new Downloader(2).enqueue(request(BASE + "/download/ddtank.apk", "ddtank.apk"));

        awaitCall(id + " complete");
        String file = new String(Files.readAllBytes(new File(dir, "ddtank.apk").toPath()), "UTF-8");
        // The whole body arrived: at least 64 KiB, starting with the server's leading text.
        assertTrue(file.length() >= 64 * 1024);
        assertTrue(file.startsWith("Stand-in download of /download/ddtank.apk"));
        assertTrue(calls.contains(id + " progress 100"));
        // More than three calls means progress arrived in several steps besides 100 and complete.
        assertTrue(calls.size() > 3);
        for (String call : calls) {
            assertFalse(call, call.endsWith("off main thread"));
        }
    }

    @Test
    public void notFoundEndsInTheErrorCallbackWithNoFile() throws Exception {
        int missing = new Downloader(1).enqueue(request(BASE + "/nothing/here.apk", "here.apk"));

        // The HTTP status 404 is passed through as the error code.
        awaitCall(missing + " error 404");
        // A failed download leaves no file behind.
        assertFalse(new File(dir, "here.apk").exists());
    }

    /** Attempts time out after the policy's timeout; a retry may succeed, and none left is an error. */
    @Test
    public void timedOutAttemptIsRetriedUntilThePolicyGivesUp() throws Exception {
        final AtomicInteger slowAttempts = new AtomicInteger();
        final AtomicInteger onceAttempts = new AtomicInteger();
        // Port 0 gets a free port, and the cached thread pool keeps a sleeping handler from
        // blocking the next attempt.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            boolean once = exchange.getRequestURI().getPath().equals("/once");
            // Each path counts its own attempts.
            int attempt = (once ? onceAttempts : slowAttempts).incrementAndGet();
            try {
                // /slow sleeps on every attempt and /once only on its first, so the retry of /once
                // answers at once.
                if (!once || attempt == 1) {
                    // 1500 ms is far beyond the 200 ms timeout, so the client gives up before any
                    // sleeping attempt answers.
                    Thread.sleep(1500);
                }
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("ok".getBytes("UTF-8"));
            } catch (Exception e) {
                // client gone
            } finally {
                exchange.close();
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Downloader downloader = new Downloader(2);
            // Both requests get a 200 ms timeout and one retry; the asserts below expect exactly
            // two attempts each.
            int once = downloader.enqueue(request(base + "/once", "once").setRetryPolicy(new DefaultRetryPolicy(200, 1, 1f)));
            int slow = downloader.enqueue(request(base + "/slow", "slow").setRetryPolicy(new DefaultRetryPolicy(200, 1, 1f)));

            awaitCall(once + " complete");
            awaitCall(slow + " error " + RequestTimer.ERROR_TIMEOUT);
            // Two attempts: the first plus the retry, for either path.
            assertEquals(2, onceAttempts.get());
            assertEquals(2, slowAttempts.get());
            assertEquals("ok", new String(Files.readAllBytes(new File(dir, "once").toPath()), "UTF-8"));
            // The timed-out download leaves no file.
            assertFalse(new File(dir, "slow").exists());
        } finally {
            // stop(0) closes the server at once, without waiting for handlers that are still
            // sleeping.
            server.stop(0);
        }
    }
}
