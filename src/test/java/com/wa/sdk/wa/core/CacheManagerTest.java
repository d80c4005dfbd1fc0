/*
 * Fills the event cache folder with a readable record, an empty record, an unreadable file and an
 * event WATrackManager could not send, then checks CacheManager's upload. With no active network
 * CacheManager sends nothing. A connectivity broadcast with Wi-Fi up makes it upload every
 * readable record. Accepted files and the unreadable one are removed, while the refused empty
 * record stays. Around the track call, the base URL in the app's metadata points at a closed port,
 * so that event lands on disk.
 */
package com.wa.sdk.wa.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.common.DiskCache;
import com.wa.sdk.wa.track.WATrackManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import host.GameHost;

/** The disk cache of events: what WATrackManager can't send, CacheManager uploads once the network is up. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void eventsNotSentAreUploadedWhileTheNetworkIsUpAndOnlyTakenOrUnreadableFilesDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.start();
        BackendServer.reset();
        File dir = new File(FileUtil.getExternalCacheDir(app), "/track/event");
        DiskCache store = DiskCache.open(dir);
        store.putObject("taken");
        store.putObject("");
        // Three raw bytes that are not a record DiskCache can read back.
        Files.write(new File(dir, "broken.cache").toPath(), new byte[] {1, 2, 3});
        // An event the server can't be reached for is kept in the same folder.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String baseUrl = metaData.getString("wa_sdk_request_base_url");
        // Binding port 0 picks a free port. Closing the socket at the end of the block leaves that
        // port with nothing listening, so the track request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            metaData.putString("wa_sdk_request_base_url", "http://localhost:" + closed.getLocalPort());
        }
        WASdkProperties.getInstance().init(app);
        WATrackManager.getInstance().init(app);
        WATrackManager.getInstance().trackEvent("ghw_login", null);
        // Four files: the three written above plus the unsent event.
        GameHost.pumpUntil(() -> dir.list().length == 4, 3000);
        // The real base URL is restored and the properties are re-initialised, so later uploads
        // reach BackendServer.
        metaData.putString("wa_sdk_request_base_url", baseUrl);
        WASdkProperties.getInstance().init(app);

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // No active network: the 300 ms pump and zero requests show that init leaves the cache
        // alone.
        network.setActiveNetworkInfo(null);
        CacheManager.getInstance().init(app);
        GameHost.pump(300);
        assertEquals(0, BackendServer.received("/v1/event/cache.do").size());

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is what makes CacheManager scan again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Three uploads: "taken", the empty record and the event. The broken file never produces a
        // request.
        GameHost.pumpUntil(() -> BackendServer.received("/v1/event/cache.do").size() == 3, 3000);
        // Another 200 ms lets the file removals that follow the responses finish.
        GameHost.pump(200);
        // The empty record was refused (400) and stays for the next scan.
        assertEquals("[Cache_String@0.cache]", Arrays.toString(dir.list()));
        List<String> uploaded = new ArrayList<>();
        for (Map<String, String> request : BackendServer.received("/v1/event/cache.do")) {
            uploaded.add(request.get("data"));
        }
        // Sorted because uploads can arrive in any order. The empty string sorts first, then
        // "taken", then the JSON event, whose leading brace sorts after letters.
        Collections.sort(uploaded);
        assertEquals(Arrays.asList("", "taken"), uploaded.subList(0, 2));
        assertEquals("ghw_login", new JSONObject(uploaded.get(2)).getString("event"));
    }
}
