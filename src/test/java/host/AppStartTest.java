package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldenia.ddtank.peldenia.en.ddtank_PeldeNia_en;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;

/** J1: the app start, as far as the SDK modules that are in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startResumesWithTheNativeLibrariesAndInitialisesTheSdkTwoSecondsLater() throws Exception {
        ddtank_PeldeNia_en activity = GameHost.start();

        assertTrue(activity.isResumed());
        // The libraries the process has mapped: the game's three, from the library path.
        String maps = new String(Files.readAllBytes(Paths.get("/proc/self/maps")), "UTF-8");
        for (String lib : new String[] {"libddtank.so", "libYvImSdk.so", "libgame.so"}) {
            String path = new File(System.getProperty("java.library.path"), lib).getCanonicalPath();
            assertTrue(lib, maps.contains(path));
        }
        GameHost.pump(1900);
        assertEquals(0, BackendServer.received("/v2/pay/products.do").size());
        String details = GameHost.awaitGameCall("nativeGetProductDetailsCallback(", 3000);
        assertTrue(details, details.startsWith("nativeGetProductDetailsCallback(true, {\"productId\":\"ddt_coin_60\""));
        assertEquals(1, BackendServer.received("/v2/pay/products.do").size());
    }
}
