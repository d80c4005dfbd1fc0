/*
 * Checks which APK URL the update link downloads and when the uninstall screen follows. The first
 * test lets the shared backend serve the config, whose link points at its own download path. The
 * second points the SDK at a local server whose config answers without a link, so the game's URL
 * is kept, and it is still kept after that server is gone. Downloads are read back from
 * Robolectric's download manager shadow.
 */
package com.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import host.GameHost;

/** J14: the game opens the update link; the APK comes from the online config's link, else from the game's. */
@RunWith(RobolectricTestRunner.class)
public class UpdateLinkTest {
    private static final String GIVEN = "http://ddt.example/given.apk";

    @Test
    public void theConfiguredApkIsDownloadedAndTheAppAsksToBeUninstalledWhenTold() {
        GameHost.start();
        // Waits for the config request, so the configured link is in place when the update link is
        // opened.
        GameHost.pumpUntil(() -> BackendServer.received("/v1/config/client.do").size() == 1, 3000);
        ShadowDownloadManager downloads = downloads();
        GameSdkActivity.openUpdateLink(GIVEN, false);
        GameHost.pumpUntil(() -> downloads.getRequestCount() == 1, 3000);
        assertEquals("http://localhost:18765/download/ddtank.apk", shadowOf(downloads.getRequest(0)).getUri().toString());

        // The first download is numbered 0 here, and only a later one (id > 0) is followed by the uninstall.
        Intent[] uninstall = new Intent[1];
        GameSdkActivity.openUpdateLink(GIVEN, true);
        // The intent is stored in a one-element array because a lambda may only capture
        // effectively final locals; the wait ends at the first started activity.
        GameHost.pumpUntil(() -> (uninstall[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000);
        assertEquals("http://localhost:18765/download/ddtank.apk", shadowOf(downloads.getRequest(1)).getUri().toString());
        assertEquals(Intent.ACTION_DELETE, uninstall[0].getAction());
        assertEquals("package:com.peldenia.ddtank", uninstall[0].getDataString());
    }

    @Test
    public void withNoLinkFromTheConfigTheGivenOneIsDownloaded() throws Exception {
        final List<String> paths = new ArrayList<>();
        // Port 0 lets the system pick a free port; every path gets the same 200 reply with no
        // link, and each request path is recorded.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            byte[] body = "{\"code\":200,\"msg\":\"ok\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The base URL goes into the manifest metadata before GameHost.start, so the SDK
            // started there talks to this server.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                    .putString("wa_sdk_request_base_url", "http://localhost:" + server.getAddress().getPort());
            GameHost.start();
            GameHost.pumpUntil(() -> paths.contains("/v1/config/client.do"), 3000);
            GameSdkActivity.openUpdateLink(GIVEN, false);
            GameHost.pumpUntil(() -> downloads().getRequestCount() == 1, 3000);
        } finally {
            server.stop(0);
        }
        assertEquals(GIVEN, shadowOf(downloads().getRequest(0)).getUri().toString());
        // With the config unreachable too.
        GameSdkActivity.openUpdateLink(GIVEN + "?2", false);
        GameHost.pumpUntil(() -> downloads().getRequestCount() == 2, 3000);
        // The ?2 suffix tells this download apart from the first one at index 0.
        assertEquals(GIVEN + "?2", shadowOf(downloads().getRequest(1)).getUri().toString());
    }

    private static ShadowDownloadManager downloads() {
        // Each call takes a fresh shadow of the same system download manager, so the request count
        // keeps growing across calls.
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }
}
