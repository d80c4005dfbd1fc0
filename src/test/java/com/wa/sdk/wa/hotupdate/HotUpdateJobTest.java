/*
 * Starts the whole game host with an installed patch whose recorded MD5 cannot match, and shows
 * that the patch stays on disk. It then shows that the HUP component from WAComponentFactory
 * answers -401 to both check and start, without any request reaching the backend.
 */
package com.wa.sdk.wa.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.hotupdate.WAIHup;
import com.wa.sdk.hotupdate.model.WAUpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import host.GameHost;

/**
 * J22 on this host: API level 35 and no hooking library, so the code's own "device not supported" holds. The SDK
 * init at app start sets the hot update up but restores no patch, and check and start answer -401.
 */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateJobTest {

    @Test
    public void appStartLeavesTheInstalledPatchAloneAndTheHupComponentAnswersMinus401() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // An installed patch that fails its check: a restore would delete it.
        File installed = new File(cache, "patch/ghw_sdk_patch_v2.apk");
        installed.getParentFile().mkdirs();
        // One byte on disk against a recorded MD5 of "0", so any check of this file would fail.
        Files.write(installed.toPath(), new byte[] {1});
        RuntimeEnvironment.getApplication().getSharedPreferences("wa_sdk_config", 0).edit()
                .putString("wa_sdk_patch_path", installed.getPath()).putString("wa_sdk_patch_md5", "0").commit();

        GameHost.start();
        // The test waits for the download folder to appear as its sign that hot update set-up has
        // run, then pumps 300 ms more for any restore to finish.
        GameHost.pumpUntil(() -> new File(cache, "download").isDirectory(), 4000);
        GameHost.pump(300);
        assertTrue(installed.exists());

        HotUpdateManagerTest.Calls recorder = new HotUpdateManagerTest.Calls();
        WAIHup hup = (WAIHup) WAComponentFactory.createComponent("WINGA", "HUP");
        WAUpdateInfo info = new WAUpdateInfo();
        // Marked as having an update, so startUpdate has an update to act on and the -401 does not
        // come from an empty offer.
        info.setHasUpdate(true);
        hup.checkUpdate(recorder);
        hup.startUpdate(info, recorder);

        assertEquals("[error -401, error -401]", recorder.calls.toString());
        // The -401 comes before any request, so neither the check endpoint nor the progress
        // endpoint was called.
        assertTrue(BackendServer.received("/v1/patch/update/check.do").isEmpty());
        assertTrue(BackendServer.received("/v1/patch/update/callback.do").isEmpty());
    }
}
