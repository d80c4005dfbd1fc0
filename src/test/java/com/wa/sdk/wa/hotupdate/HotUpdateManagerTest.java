package com.wa.sdk.wa.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.hotupdate.model.WAUpdateInfo;
import com.wa.sdk.wa.hotupdate.patch.PatchMain;
import com.wa.sdk.wa.hotupdate.patch.PatchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateManagerTest {

    private static final File SERVED_PATCH = new File("stubs/data/patch_v2.apk");
    private static final String SIGN = "5c377805ab778629ab15229f947dff04";

    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final WACallback recorder = new WACallback() {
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
    };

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
        manager.downloadDir.mkdirs();
        manager.patchDir.mkdirs();
    }

    private boolean await(String what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (calls.contains(what)) {
                return true;
            }
            for (Map<String, String> notice : BackendServer.received("/v1/patch/update/callback.do")) {
                if (what.equals("notice " + notice.get("progress") + "," + notice.get("status"))) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** No hooking library and API level 35: the code's own "device not supported". */
    @Test
    public void onThisHostCheckAndStartAnswerMinus401() {
        WAUpdateInfo info = new WAUpdateInfo();
        info.setHasUpdate(true);

        manager.checkForUpdate(recorder);
        manager.startUpdate(info, recorder);

        assertEquals("[error -401, error -401]", calls.toString());
    }

    @Test
    public void downloadedPatchFailingItsChecksIsRefusedWithItsCode() throws Exception {
        File downloaded = new File(manager.downloadDir, manager.patchFileName(2));
        Files.copy(SERVED_PATCH.toPath(), downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String md5 = WAUtil.getFileMD5(downloaded.getPath());
        assertEquals(9, manager.checkPatchFile(new File(manager.downloadDir, "none.apk"), md5, SIGN));
        assertEquals(16, manager.checkPatchFile(downloaded, "00000000000000000000000000000000", SIGN));
        // The served patch has the right MD5 but is a plain zip, not an APK signed with the SDK's key.
        assertEquals(17, manager.checkPatchFile(downloaded, md5, SIGN));

        WAUpdateInfo info = new WAUpdateInfo();
        info.setMd5(md5);
        manager.updateInfo = info;
        manager.updateCallback = recorder;
        manager.updating = true;
        manager.handler.obtainMessage(UpdateHandler.MSG_DOWNLOAD_FINISHED, downloaded).sendToTarget();

        assertTrue(calls.toString(), await("error 400"));
        assertTrue(await("notice 2,1"));
        assertFalse(manager.updating);
        assertFalse(new File(manager.patchDir, downloaded.getName()).exists());
        assertEquals("", prefs.getString("wa_sdk_patch_path", ""));
    }

    @Test
    public void restoreDropsTheInstalledPatchWhenItFailsItsCheck() throws Exception {
        File installed = new File(manager.patchDir, manager.patchFileName(2));
        Files.copy(SERVED_PATCH.toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File stale = new File(manager.patchDir, manager.patchFileName(1));
        Files.write(stale.toPath(), new byte[] {1});
        prefs.saveString("wa_sdk_patch_path", installed.getPath());
        prefs.saveString("wa_sdk_patch_md5", WAUtil.getFileMD5(installed.getPath()));
        WASdkProperties.getInstance().setPatchVersion(2);

        new PatchRestoreTask(manager).run();

        assertFalse(installed.exists());
        assertFalse(stale.exists());
        assertEquals("", prefs.getString("wa_sdk_patch_path", ""));
        assertEquals(0, WASdkProperties.getInstance().getPatchVersion());
        assertFalse(manager.restoring);
    }

    @Test
    public void loadingAMissingPatchFileFails() {
        PatchResult result = PatchMain.load(app, new File(manager.patchDir, "none.apk").getPath(), null);

        assertFalse(result.isSuccess());
        assertTrue(result.getErrorInfo(), result.getErrorInfo().startsWith(PatchResult.FILE_NOT_FOUND + ":"));
    }
}
