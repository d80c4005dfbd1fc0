/*
 * Robolectric tests that start the main activity through GameHost, call its static entry points
 * and AppJniHelper as the game would, and then check what the game hears back and what changes on
 * the device. The game's replies are read as recorded call strings through GameHost.gameCalls and
 * awaitGameCall.
 */
package com.peldenia.ddtank.peldenia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.view.WindowManager;

import com.facebook.share.widget.ShareDialog;
import com.sdk.common.FacebookSocialService;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import host.GameHost;
import utils.common.AppJniHelper;

/** Jobs the game starts through the main activity's statics: J11 share, J15 Google Play billing, J17 library update; J25 its lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
    /**
     * A fresh folder per test, deleted afterwards, holds the library files used by the update
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sharingShowsTheFacebookDialogWithTheGivenContent() {
        GameHost.start();
        // Clearing the recorded dialogs first means the size check below counts only this test's
        // share.
        ShareDialog.shown.clear();
        ddtank_PeldeNia_en.doSdkSharing("http://ddt.example/event", "Title", "message", "Description", "http://ddt.example/p.png");
        // The dialog is checked only after pumping, because the share is not shown synchronously.
        GameHost.pump(50);

        assertEquals(1, ShareDialog.shown.size());
        // The message argument does not appear in the expected content. Only the url, title,
        // description and image do.
        assertEquals("ShareLinkContent{url=http://ddt.example/event, title=Title, description=Description, image=http://ddt.example/p.png}",
                ShareDialog.shown.get(0).toString());
    }

    // J15: the Play Store stand-in answers "not purchased".
    @Test
    public void googlePlayRestoresAnEmptyInventoryAndRefusesThePurchase() {
        GameHost.start();
        ddtank_PeldeNia_en.initGooglePlay();
        // Billing calls are made only once a service connection is bound.
        awaitBillingSetup();

        ddtank_PeldeNia_en.restoreInventoryOrder();
        // Code 0 with an empty list is the restore reply when nothing is owned.
        assertEquals("nativePayResultCallback(0, [])", GameHost.awaitGameCall("nativePayResultCallback", 3000));
        // Clearing the recorded calls keeps the next await from matching the restore reply.
        Cocos2dxHelper.gameCalls.clear();
        ddtank_PeldeNia_en.payWithProductID("order=42", "ddt_coin_60");
        assertEquals("nativePayResultCallback(1, Unable to buy item, error response: 4)",
                GameHost.awaitGameCall("nativePayResultCallback", 3000));
        // Nothing was bought, so there is nothing to consume and the game hears nothing more.
        ddtank_PeldeNia_en.consumePurchase("ddt_coin_60");
        GameHost.pump(300);
        // The single recorded call is the purchase failure, recorded after the clear.
        assertEquals(1, GameHost.gameCalls().size());
    }

    @Test
    public void payBeforeBillingIsSetUpOnlySetsItUpAndTheGamePaysAgain() {
        GameHost.start();
        ddtank_PeldeNia_en.payWithProductID("order=42", "ddt_coin_60");
        awaitBillingSetup();
        GameHost.pump(300);
        // The message is the full call list, shown when the assertion fails.
        assertFalse(GameHost.gameCalls().toString(), GameHost.gameCalls().toString().contains("nativePayResultCallback"));

        ddtank_PeldeNia_en.payWithProductID("order=42", "ddt_coin_60");
        assertEquals("nativePayResultCallback(1, Unable to buy item, error response: 4)",
                GameHost.awaitGameCall("nativePayResultCallback", 3000));
    }

    @Test
    public void payWithoutNetworkFailsAtOnce() {
        GameHost.start();
        ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class));
        // A null active network info leaves the device with no connection.
        connectivity.setActiveNetworkInfo(null);
        ddtank_PeldeNia_en.payWithProductID("order=42", "ddt_coin_60");
        // The failure comes back without any wait for billing setup.
        assertEquals("nativePayResultCallback(1, Network Unreachable)", GameHost.awaitGameCall("nativePayResultCallback", 3000));
    }

    // J17. restartApp's kill is recorded by Robolectric's Process shadow, which keeps the JVM alive; the next
    // start is a second main activity built in this process.
    @Test
    public void libraryUpdateCopiesTheLibrariesRestartsAndTheNextStartLoadsThem() throws Exception {
        ddtank_PeldeNia_en activity = GameHost.start();
        File update = new File(tmp.getRoot(), "libgame.so");
        // The update is a copy of the library found on java.library.path, placed in the temporary
        // folder.
        Files.copy(Paths.get(System.getProperty("java.library.path"), "libgame.so"), update.toPath());

        AppJniHelper.updateCLib(update.getPath(), "2");

        String stored = activity.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("clibpath", "");
        // The version is added to the file name: libgame.so with version "2" is stored as
        // libgame2.so under mylib.
        assertEquals(Cocos2dxHelper.getCocos2dxWritablePath() + "/mylib/libgame2.so", stored);
        assertTrue(new File(stored).isFile());
        // The source file no longer exists, so the update moves it rather than copying it.
        assertFalse(update.exists());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm relaunches the main activity before the process is killed.
        assertEquals(ddtank_PeldeNia_en.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        GameHost.start();
        String maps = new String(Files.readAllBytes(Paths.get("/proc/self/maps")), "UTF-8");
        // The JVM's own memory map lists every mapped file, so finding the stored path there shows
        // the second start loaded the new library.
        assertTrue(maps.contains(new File(stored).getCanonicalPath()));
    }

    @Test
    public void libraryUpdateNamingNoFileKeepsTheLibrariesAndTheGameRunning() {
        ddtank_PeldeNia_en activity = GameHost.start();
        // The named file does not exist in the temporary folder.
        AppJniHelper.updateCLib(new File(tmp.getRoot(), "libgame.so").getPath(), "2");

        // With no stored path, no alarm, no finish and no kill, the game keeps running on its
        // current library.
        assertEquals("", activity.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("clibpath", ""));
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    // J25: the lifecycle keeps the helpers' state as the main activity sets it.
    @Test
    public void lifecycleKeepsTheHelpersState() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted before start checks that starting the activity clears
        // notifications.
        notifications.notify(7, new Notification());
        ddtank_PeldeNia_en activity = GameHost.start();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        GameHost.controller.pause().stop().restart().resume();
        // The keep-screen-on flag must survive a pause, stop, restart and resume cycle.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // A result of the game's own Facebook login is kept from the WA proxies, once.
        FacebookSocialService.isFacebookLogin = true;
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        // The flag is reset after one result, so a later result is not kept from the proxies.
        assertFalse(FacebookSocialService.isFacebookLogin);
    }

    private static void awaitBillingSetup() {
        // Waits up to 3000 ms for a bound service connection, then pumps 100 ms more so the setup
        // callbacks can run.
        GameHost.pumpUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty(), 3000);
        GameHost.pump(100);
    }
}
