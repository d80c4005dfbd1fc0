/*
 * Drives HotUpdateManager's steps one at a time against BackendServer. In setUp, the singleton's
 * context, preferences, folders and callbacks are pointed at this test's application. Each test
 * runs one step directly: PatchCheckTask, the private downloadPatch through reflection,
 * PatchRestoreTask or PatchLoadTask. It then reads the outcome from the manager's fields, the
 * preferences, the files and the progress notices sent to the callback endpoint. recorder serves
 * as both the check and the update callback, so its list holds both kinds of answer in order.
 */
package com.wa.sdk.wa.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.hotupdate.model.WAUpdateInfo;
import com.wa.sdk.wa.hotupdate.patch.PatchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import host.GameHost;

/**
 * The hot update's steps past the -401 that this host answers (see HotUpdateJobTest), run as HotUpdateManager
 * chains them: check, download, MD5 and signature checks, install, restore and load.
 */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateManagerTest {

    /**
     * The signature digest passed to checkPatchFile in the first test.
     */
    private static final String SIGN = "5c377805ab778629ab15229f947dff04";

    /** Records each answer as "success 200", "error 400", ... */
    static class Calls implements WACallback {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onSuccess(int code, String message, Object result) {
            calls.add("success " + code);
        }

        @Override
        public void onError(int code, String message, Object result, Throwable throwable) {
            calls.add("error " + code);
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    }

    private final Calls recorder = new Calls();
    private Application app;
    private HotUpdateManager manager;
    private WASharedPrefHelper prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WASdkProperties.getInstance().init(app);
        BackendServer.start();
        BackendServer.reset();
        manager = HotUpdateManager.getInstance();
        manager.init(app);
        // A singleton: point it at this test's application.
        prefs = WASharedPrefHelper.newInstance(app, "wa_sdk_config");
        manager.context = app;
        manager.prefs = prefs;
        manager.downloadDir = new File(app.getCacheDir(), "download");
        manager.patchDir = new File(app.getCacheDir(), "patch");
        // Fresh download and patch folders under the cache dir; mkdirs leaves existing folders as
        // they are.
        manager.downloadDir.mkdirs();
        manager.patchDir.mkdirs();
        manager.checkCallback = recorder;
        manager.updateCallback = recorder;
    }

    /** The progress reports the server received, as "progress,status". */
    private static List<String> notices() {
        List<String> notices = new ArrayList<>();
        for (Map<String, String> notice : BackendServer.received("/v1/patch/update/callback.do")) {
            notices.add(notice.get("progress") + "," + notice.get("status"));
        }
        return notices;
    }

    /** HotUpdateManager's own download step, which only startUpdate reaches. */
    private void download(String url, int patchVersion) throws Exception {
        // Looked up by name and parameter types, so a change to downloadPatch's signature makes
        // getDeclaredMethod throw NoSuchMethodException.
        Method download = HotUpdateManager.class.getDeclaredMethod("downloadPatch", String.class, int.class, WACallback.class);
        download.setAccessible(true);
        // The tests later expect updating to be false again, so it starts out true.
        manager.updating = true;
        download.invoke(manager, url, patchVersion, recorder);
    }

    @Test
    public void offeredPatchIsDownloadedAndRefusedByItsSignatureCheck() throws Exception {
        manager.idle = false;
        new PatchCheckTask(manager).run();
        // The check's "success 200" leaves the offer in manager.updateInfo.
        GameHost.pumpUntil(() -> recorder.calls.contains("success 200"), 3000);
        WAUpdateInfo info = manager.updateInfo;
        assertTrue(info.hasUpdate());

        download(info.getDownloadUrl(), info.getPatchVersion());

        // Waits for both the notice "2,1" and the "error 400" that end this update.
        GameHost.pumpUntil(() -> notices().contains("2,1") && recorder.calls.contains("error 400"), 5000);
        assertTrue(notices().contains("1,0"));
        assertFalse(manager.updating);
        // The file the download step wrote, named by patchFileName for version 2.
        File downloaded = new File(manager.downloadDir, manager.patchFileName(2));
        // Nothing was moved into the patch folder and no patch path was saved.
        assertFalse(new File(manager.patchDir, downloaded.getName()).exists());
        assertEquals("", prefs.getString("wa_sdk_patch_path", ""));
        // Its MD5 is the one offered; the served patch is a plain zip, not an APK signed with the SDK's key.
        assertEquals(17, manager.checkPatchFile(downloaded, info.getMd5(), SIGN));
        assertEquals(16, manager.checkPatchFile(downloaded, "00000000000000000000000000000000", SIGN));
        assertEquals(9, manager.checkPatchFile(new File(manager.downloadDir, "none.apk"), info.getMd5(), SIGN));
    }

    @Test
    public void withItsFileGoneTheCheckSendsVersion0AndSignsThatVersion() throws Exception {
        // Version 2 is set but no patch file is recorded, so the check request must still carry
        // version 0.
        WASdkProperties.getInstance().setPatchVersion(2);
        new PatchCheckTask(manager).run();

        Map<String, String> sent = BackendServer.received("/v1/patch/update/check.do").get(0);
        StringBuilder signed = new StringBuilder();
        // The order in which the fields are joined for osign. Changing the order changes the MD5,
        // and a missing key appends "null".
        for (String key : ("patchVersion sdkId sdkVersion appId appKey publishAppId publishAppVer platformId clientOs"
                + " clientOsVersion clientModel deviceId clientId ots userId").split(" ")) {
            signed.append(sent.get(key));
        }
        assertEquals("0", sent.get("patchVersion"));
        assertEquals(WAUtil.getMD5Hex(signed.toString()), sent.get("osign"));
    }

    @Test
    public void failedDownloadEndsTheUpdate() throws Exception {
        // The backend does not serve this path, so the download fails.
        download(WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/patch/none.apk", 2);

        // Notice "1,1" and "error 400" both arrive, and afterwards updating is false.
        GameHost.pumpUntil(() -> notices().contains("1,1") && recorder.calls.contains("error 400"), 5000);
        assertFalse(manager.updating);
    }

    @Test
    public void restoreDropsTheInstalledPatchWhenItFailsItsCheck() throws Exception {
        File installed = new File(manager.patchDir, manager.patchFileName(2));
        // A real patch file with its true MD5 recorded, so the MD5 check passes and the restore
        // still drops the file.
        Files.copy(new File("stubs/data/patch_v2.apk").toPath(), installed.toPath());
        // An older version's file, which the restore must also remove.
        File stale = new File(manager.patchDir, manager.patchFileName(1));
        Files.write(stale.toPath(), new byte[] {1});
        prefs.saveString("wa_sdk_patch_path", installed.getPath());
        prefs.saveString("wa_sdk_patch_md5", WAUtil.getFileMD5(installed.getPath()));
        WASdkProperties.getInstance().setPatchVersion(2);

        new PatchRestoreTask(manager).run();

        assertFalse(installed.exists());
        assertFalse(stale.exists());
        assertEquals("", prefs.getString("wa_sdk_patch_path", ""));
        // The patch version falls back to 0 along with the cleared path.
        assertEquals(0, WASdkProperties.getInstance().getPatchVersion());
        assertFalse(manager.restoring);
    }

    @Test
    public void patchThatDoesNotLoadIsReportedAndNotMarkedLoaded() {
        // The file does not exist, so the load fails.
        new PatchLoadTask(manager, app, new File(manager.patchDir, "none.apk")).run();

        GameHost.pumpUntil(() -> notices().contains("3,1"), 3000);
        assertFalse(manager.patchLoaded);
        // The error info begins with PatchResult's file-not-found code followed by a colon.
        assertTrue(manager.patchResult.getErrorInfo().startsWith(PatchResult.FILE_NOT_FOUND + ":"));
    }
}
