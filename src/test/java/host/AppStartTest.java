/*
 * Starts the main activity through GameHost and checks what the start leaves behind: the native
 * libraries mapped into the process, the requests the SDK's delayed init sends to BackendServer,
 * the product details that reach the game, and an install-campaign report that a second start no
 * longer sends.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldenia.ddtank.peldenia.en.ddtank_PeldeNia_en;
import com.wa.sdk.core.WACoreProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;

/** J1: the app start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startResumesWithTheNativeLibrariesAndInitialisesTheSdkTwoSecondsLater() throws Exception {
        ddtank_PeldeNia_en activity = GameHost.start();

        assertTrue(activity.isResumed());
        // The libraries the process has mapped: the game's three, from the library path.
        String maps = new String(Files.readAllBytes(Paths.get("/proc/self/maps")), "UTF-8");
        for (String lib : new String[] {"libddtank.so", "libYvImSdk.so", "libgame.so"}) {
            // The canonical path is compared because /proc/self/maps lists the resolved path of
            // each mapped file, so a symlinked library folder would not match otherwise; reading
            // that file also ties this test to Linux.
            String path = new File(System.getProperty("java.library.path"), lib).getCanonicalPath();
            assertTrue(lib, maps.contains(path));
        }
        // Nothing may reach the backend in the first 1900 ms: the SDK init is expected only at the
        // two-second mark, so any earlier request fails the check below.
        GameHost.pump(1900);
        assertTrue(BackendServer.paths().toString(), BackendServer.paths().isEmpty());
        // Waits up to 3000 more ms; ddt_coin_60 must be the first product in the details the game
        // receives.
        String details = GameHost.awaitGameCall("nativeGetProductDetailsCallback(", 3000);
        assertTrue(details, details.startsWith("nativeGetProductDetailsCallback(true, {\"productId\":\"ddt_coin_60\""));
        assertEquals(1, BackendServer.received("/v2/pay/products.do").size());

        // The client id the SDK keeps for this install must be the one sent with the client config
        // request and later with the campaign report.
        String clientId = WACoreProxy.getClientId(activity);
        assertEquals(clientId, BackendServer.received("/v1/config/client.do").get(0).get("clientId"));
        assertEquals(1, BackendServer.received("/v2/login_way.do").size());
        // The campaign report can arrive later than the other init requests, so it is polled for
        // rather than checked at once.
        GameHost.pumpUntil(() -> BackendServer.received("/v1/event/install/campaign.do").size() == 1, 3000);
        assertEquals(clientId, BackendServer.received("/v1/event/install/campaign.do").get(0).get("clientId"));
        // Patch restore: this API level has no hot-patch hook, so the hot-update init only makes its folders.
        assertTrue(new File(activity.getCacheDir(), "patch").isDirectory());
    }

    @Test
    public void installCampaignIsReportedOnceTheServerTookIt() {
        ddtank_PeldeNia_en activity = GameHost.start();
        // The flag starts false and turns true once the campaign request was answered; it lives in
        // SharedPreferences, so it is still set for the second start below.
        SharedPreferences config = activity.getSharedPreferences("wa_sdk_config", Context.MODE_PRIVATE);
        assertFalse(config.getBoolean("wa_sdk_campaign_reported", false));
        GameHost.pumpUntil(() -> config.getBoolean("wa_sdk_campaign_reported", false), 5000);

        // The second start calls BackendServer.reset, which clears the earlier request counts;
        // after the client config request and 500 more ms, no campaign request may have come,
        // since the flag is already set.
        GameHost.start();
        GameHost.pumpUntil(() -> BackendServer.received("/v1/config/client.do").size() == 1, 5000);
        GameHost.pump(500);
        assertEquals(0, BackendServer.received("/v1/event/install/campaign.do").size());
    }
}
