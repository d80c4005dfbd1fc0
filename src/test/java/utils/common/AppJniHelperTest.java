/*
 * Starts the game activity through GameHost, calls AppJniHelper's statics as the native side
 * would, and checks the Android effects through Robolectric shadows: the exit and loading dialogs,
 * the crash reporter and its log upload, started intents and DownloadManager requests, device
 * figures and game calls. The crash tests point the upload URL either at a local HttpServer with a
 * chosen handler or at BackendServer, then build CrashActivity from the intent the crash started
 * and pump until it finishes.
 */
package utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.peldenia.ddtank.R;
import com.peldenia.ddtank.peldenia.en.ddtank_PeldeNia_en;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import backend.BackendServer;
import host.GameHost;

/** J16: the native helpers the game calls through AppJniHelper's statics. */
@RunWith(RobolectricTestRunner.class)
public class AppJniHelperTest {

    @Test
    public void exitGameAsksToConfirmAndCancelKeepsTheGame() {
        ddtank_PeldeNia_en activity = GameHost.start();
        AppJniHelper.exitGame();
        // A short pump lets any work posted to the main looper run before the dialog is looked up.
        GameHost.pump(50);

        // getLatestAlertDialog gives the last AlertDialog shown, which is the exit dialog here
        // because nothing else shows one after start.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.confirm_exit), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.confirm), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The confirm button finishes and exits the process (System.exit), so only cancel is pressed here.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameHost.pump(50);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loadingIsShownOnceAndHiddenWhenTheGameHasLoaded() {
        ddtank_PeldeNia_en activity = GameHost.start();
        // The second call must add no dialog while the first is showing, as the count of shown
        // dialogs below checks.
        AppJniHelper.showLoading(true);
        AppJniHelper.showLoading(true);
        GameHost.pump(50);

        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isShowing());
        assertEquals(activity.getString(R.string.loading), ((TextView) shown.get(0).findViewById(R.id.loading_msg_text)).getText().toString());
        // doLoadedComplete must hide that same dialog object rather than replace it.
        ddtank_PeldeNia_en.doLoadedComplete();
        GameHost.pump(50);
        assertFalse(shown.get(0).isShowing());
    }

    @Test
    public void nativeCrashOpensTheReporterWhichUploadsTheLog() throws Exception {
        // Mounted external storage is where the reporter would keep ddtankCrash_jni.log; after a
        // successful upload the file must be absent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final List<String> uploads = new ArrayList<>();
        // The handler records query and body, then answers 200 with exactly three bytes, the
        // declared length of "ok\n".
        crashWithUploadTo(ex -> {
            uploads.add(ex.getRequestURI().getQuery() + "\n" + new String(BackendServer.readAll(ex.getRequestBody()), "UTF-8"));
            ex.sendResponseHeaders(200, 3);
            ex.getResponseBody().write("ok\n".getBytes("UTF-8"));
            ex.close();
        }, crash -> GameHost.pumpUntil(crash::isFinishing, 5000));
        assertEquals(1, uploads.size());
        // The query keeps uid=7 from the URL and gains crashType=jni, and the body starts with the
        // crash header line.
        assertTrue(uploads.get(0), uploads.get(0).startsWith("uid=7&crashType=jni\n=============Crash: "));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ddtankCrash_jni.log").exists());
    }

    // The reporter waits 5 s for the upload, then cancels it; the screen still closes once the upload ends.
    @Test
    public void theReporterClosesAfterAnUploadSlowerThanItsWait() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks until the latch opens, so the upload stays unanswered while the
        // looper is moved past the reporter's 5 s wait.
        crashWithUploadTo(ex -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A length of -1 tells HttpExchange to send no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        }, crash -> {
            // idleFor moves only the looper clock, so the reporter's 5 s timeout runs with no real
            // time passing and the upload still blocked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            answer.countDown();
            // Once answered, the upload ends and the reporter must finish within 3000 ms of
            // pumping.
            GameHost.pumpUntil(crash::isFinishing, 3000);
        });
    }

    @Test
    public void crashLogIsWrittenToAFileWhenTheUploadFails() throws Exception {
        ddtank_PeldeNia_en activity = GameHost.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The backend stand-in knows no such path: it records the upload and answers 404.
        String url = "http://localhost:" + BackendServer.PORT + "/crash?uid=7";
        AppJniHelper.setLogUploadUrl(url);
        // The crash starts the reporter from the game activity; its upload then fails with the
        // 404.
        AppJniHelper.onNativeCrashed();
        CrashActivity crash = startCrashActivity(activity, url);
        GameHost.pumpUntil(crash::isFinishing, 5000);

        // The server records the request's parameters before answering, so the failed upload still
        // shows up here.
        assertEquals("jni", BackendServer.received("/crash").get(0).get("crashType"));
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ddtankCrash_jni.log").toPath()), "UTF-8");
        // The log starts with a separator line holding a timestamp of digits and dashes, then the
        // crash header the upload carries; (?s) lets .* span the remaining lines.
        assertTrue(log, log.matches("(?s)==========================[-0-9]+=========================\n=============Crash: .*"));
    }

    @Test
    public void webPageApkInstallDownloadAndUninstallGoToTheSystem() {
        ddtank_PeldeNia_en activity = GameHost.start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppJniHelper.viewWebPage("http://ddt.example/news");
        Intent web = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://ddt.example/news", web.getDataString());

        AppJniHelper.installApk("/sdcard/Download/ddtank.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The absolute apk path appears under /root in a content URI of the app's fileprovider
        // authority, not as a file URI.
        assertEquals("content://com.peldenia.ddtank.fileprovider/root/sdcard/Download/ddtank.apk", install.getDataString());

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Both downloads go to DownloadManager; request 1 is the second, made by
        // downloadAndUninstall.
        AppJniHelper.downloadApk("http://localhost:18765/download/a.apk");
        AppJniHelper.downloadAndUninstall("http://localhost:18765/download/b.apk");
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals("http://localhost:18765/download/b.apk", shadowOf(shadowOf(dm).getRequest(1)).getUri().toString());
        // After queuing its download, downloadAndUninstall starts the system uninstall of the
        // game's own package.
        Intent uninstall = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.peldenia.ddtank", uninstall.getDataString());
    }

    @Test
    public void noUninstallWhenTheDownloadCannotBeQueued() {
        GameHost.start();
        AppJniHelper.downloadApk("http://localhost:18765/download/a.apk");
        // DownloadManager.Request accepts only http and https URIs, so the ftp download can't be
        // queued and no uninstall may follow; downloadApk starts no activity either.
        AppJniHelper.downloadAndUninstall("ftp://ddt.example/b.apk");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deviceMemoryAndStorageInfo() {
        ddtank_PeldeNia_en activity = GameHost.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 MB in bytes; getFreeMemory must report it as 300 whole megabytes.
        memory.availMem = 300L * 1048576;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Stats count blocks of ShadowStatFs.BLOCK_SIZE, so multiplying by blocksPerMb gives
        // megabytes; of each entry's total, free and available counts, the getters must return the
        // available one: 1000 for the card, 90 for the system partition, not 1024 or 100.
        int blocksPerMb = 1048576 / ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096 * blocksPerMb, 1024 * blocksPerMb, 1000 * blocksPerMb);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 2048 * blocksPerMb, 100 * blocksPerMb, 90 * blocksPerMb);

        // getMacID must return the ANDROID_ID setting put above.
        assertEquals("a1b2c3", AppJniHelper.getMacID());
        assertEquals(300, AppJniHelper.getFreeMemory());
        assertEquals(1000, AppJniHelper.getCardFreeSize());
        assertEquals(90, AppJniHelper.getSysFreeSize());
    }

    @Test
    public void luaCallsReachTheGame() {
        GameHost.start();
        AppJniHelper.callLua("onNotice", "{\"id\":3}");
        AppJniHelper.call(12);
        // Each call adds one game call in order; call(12) shows up with a fixed text as its second
        // argument.
        assertEquals("[lua(onNotice, {\"id\":3}), lua(12, test javaluabridge)]", GameHost.gameCalls().toString());
    }

    /** A native crash whose log upload goes to a local server answering with handler; whileUp runs on the reporter. */
    private static void crashWithUploadTo(HttpHandler handler, Consumer<CrashActivity> whileUp) throws Exception {
        ddtank_PeldeNia_en activity = GameHost.start();
        // Port 0 lets the system pick a free port, read back from getAddress for the URL, so it
        // can't clash with BackendServer.PORT.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/crash", handler);
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/crash?uid=7";
            AppJniHelper.setLogUploadUrl(url);
            AppJniHelper.onNativeCrashed();
            whileUp.accept(startCrashActivity(activity, url));
        } finally {
            // stop(0) closes at once without waiting for exchanges still in progress, and runs
            // even when whileUp throws.
            server.stop(0);
        }
    }

    private static CrashActivity startCrashActivity(ddtank_PeldeNia_en activity, String url) {
        // Robolectric records started activities without launching them, so the intent the crash
        // started is checked for CrashActivity and its url extra, then used to build the activity,
        // which runs only onCreate.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        return Robolectric.buildActivity(CrashActivity.class, started).create().get();
    }
}
