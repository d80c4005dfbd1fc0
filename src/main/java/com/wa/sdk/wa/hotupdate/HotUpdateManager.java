/*
 * Drives patch updates for the SDK: checking for a new patch, downloading it, installing it and
 * loading it into the running app. Public calls validate device support, network, the hot-patch
 * switch and initialisation, then queue package-level tasks on WAExecutor, which share state with
 * this singleton through its package-visible fields: the flags checking, updating, idle, restoring
 * and patchLoaded, the stored callbacks, updateInfo and prefs. Progress and errors reach the main
 * looper through handler. init must run first, since it sets context, the patch directories and
 * prefs that the other steps use.
 */
package com.wa.sdk.wa.hotupdate;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.bean.WAApkInfo;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.hotupdate.model.WAUpdateInfo;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.download.DefaultRetryPolicy;
import com.wa.sdk.wa.download.DownloadRequest;
import com.wa.sdk.wa.download.Downloader;
import com.wa.sdk.wa.download.Priority;
import com.wa.sdk.wa.hotupdate.patch.PatchResult;

import java.io.File;

public class HotUpdateManager {

    /**
     * Set once by the static block; false makes the public entry points fail with -401 and makes
     * applyPatch and loadPatchIfNeeded return without queuing work.
     */
    private static boolean supported = false;

    private static HotUpdateManager instance = null;

    WAUpdateInfo updateInfo;
    File downloadDir;
    File patchDir;

    Context context;

    private WANetworkObserver networkObserver;

    PatchResult patchResult;
    WASharedPrefHelper prefs;

    WACallback checkCallback;
    WACallback updateCallback;

    /**
     * Bound to the main looper, whatever thread builds the instance.
     */
    final UpdateHandler handler = new UpdateHandler(this, Looper.getMainLooper());

    private boolean initialized = false;
    /**
     * True when the current check was started without a callback.
     */
    boolean idle = true;
    boolean checking = false;
    boolean updating = false;
    boolean restoring = false;
    boolean patchLoaded = false;

    static {
        supported = false;
        // Any Throwable from loading, such as an UnsatisfiedLinkError, leaves supported false
        // instead of failing class initialisation.
        try {
            // The native hook library is only loaded on API levels 15 to 19
            if (Build.VERSION.SDK_INT >= 22) {
                supported = false;
            } else if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT <= 21) {
                supported = false;
            } else if (Build.VERSION.SDK_INT > 14) {
                System.loadLibrary("dexposed");
                supported = true;
            }
        } catch (Throwable e) {
            supported = false;
            e.printStackTrace();
        }
    }

    private HotUpdateManager() {
        networkObserver = new NetworkChangeObserver(this);
    }

    /**
     * Checks in this order and returns at the first failure: existence, MD5, APK parsing,
     * signature. Returns 0 when all pass, 9 for a missing file, 16 for an MD5 mismatch or any
     * error while hashing, including a null md5, 17 when the APK cannot be parsed and 19 when the
     * digest of the first signature differs from sign.
     */
    int checkPatchFile(File apk, String md5, String sign) {
        if (apk == null || !apk.exists()) {
            return 9;
        }

        try {
            String apkMD5 = WAUtil.getFileMD5(apk.getAbsolutePath());
            if (!md5.equals(apkMD5)) {
                return 16;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 16;
        }

        WAApkInfo apkInfo = WAUtil.getAPKInfo(apk.getAbsolutePath());
        if (apkInfo == null) {
            return 17;
        }

        if (!sign.equals(WAUtil.getSignSHAWithMD5(apkInfo.getSignatures()[0]))) {
            return 19;
        }
        return 0;
    }

    /**
     * Get {@link HotUpdateManager}'s instance
     * @return HotUpdateManager singleton instance
     */
    public static HotUpdateManager getInstance() {
        synchronized (HotUpdateManager.class) {
            if (instance == null) {
                instance = new HotUpdateManager();
            }
            return instance;
        }
    }

    /**
     * Version 3 gives "ghw_sdk_patch_v3.apk"; downloadPatch uses this name for the download
     * target.
     */
    String patchFileName(int version) {
        return "ghw_sdk_patch_v" + version + ".apk";
    }

    void scheduleTask(int progress, int status) {

        WAExecutor.getInstance().addExecTask(new PatchNotifyTask(this, progress, status));
    }

    /**
     * Apply patch
     * @param context     Current context
     * @param patch       Patch file to apply
     */
    void applyPatch(Context context, File patch) {
        // Both guards only log and return, so a caller gets no callback for these cases.
        if (!supported) {
            LogUtil.e(ApiConstants.sdkTag, "WAHotUpdate--Device not supported");
            return;
        }

        if (patch == null || !patch.exists()) {
            LogUtil.w(ApiConstants.sdkTag, "WAHotUpdate--No patch file found!");
            return;
        }

        // Uses the context passed in, not the stored application context.
        WAExecutor.getInstance().addExecTask(new PatchLoadTask(this, context, patch));
    }

    /**
     * Install patch
     * @param libPatch    Existing patch file
     * @param patch       Patch file to install
     * @param patchMD5    Patch's MD5
     */
    void installPatch(File libPatch, File patch, String patchMD5) {

        // Install is queued only when both files are given, the existing patch is on disk and its
        // path differs from the new one; equal paths or a missing existing patch post
        // MSG_INSTALL_ERROR instead. The new patch's own existence is not checked here.
        if (libPatch != null && patch != null && libPatch.exists() && !libPatch.equals(patch)) {

            WAExecutor.getInstance().addExecTask(new PatchInstallTask(this, patch, libPatch, patchMD5));
        } else {

            handler.sendEmptyMessage(UpdateHandler.MSG_INSTALL_ERROR);
        }
    }

    /**
     * Download patch file from server
     * @param url           Patch download url
     * @param patchVersion  Patch download version
     * @param callback      Download callback
     */
    private void downloadPatch(String url, int patchVersion, WACallback callback) {

        Uri downloadUri = Uri.parse(url);
        // The download lands in downloadDir under the version's file name, e.g.
        // download/ghw_sdk_patch_v3.apk.
        Uri destUri = Uri.fromFile(new File(downloadDir, patchFileName(patchVersion)));
        handler.sendMessage(handler.obtainMessage(UpdateHandler.MSG_DOWNLOAD_START, url));

        // Download outcome comes back through PatchDownloadListener, built with patchVersion.
        DownloadRequest request = new DownloadRequest(downloadUri)
                .addHeader("Auth-Token", "WA-Sdk-Patch")
                .setRetryPolicy(new DefaultRetryPolicy())
                .setRedirectUri(destUri)
                .setPriority(Priority.HIGH).setListener(
                        new PatchDownloadListener(this, patchVersion));

        Downloader downloader = new Downloader(2);

        int downloadId = downloader.enqueue(request);
        LogUtil.i(ApiConstants.sdkTag, "WAHotUpdate--downloadId: " + downloadId);
    }

    /**
     * Queues a PatchRestoreTask only while no patch is loaded and the device is supported; runs on
     * every init.
     */
    private void loadPatchIfNeeded() {
        if (!patchLoaded && supported) {
            WAExecutor.getInstance().addExecTask(new PatchRestoreTask(this));
        }
    }

    final void clearPatchPrefs() {
        prefs.remove("wa_sdk_patch_path");
        prefs.remove("wa_sdk_patch_version");
        prefs.remove("wa_sdk_patch_md5");
    }

    /**
     * Init HotUpdateManager instance
     * @param context Current context
     */
    public void init(Context context) {
        // Repeat calls skip setup and only retry loading the patch.
        if (initialized) {
            loadPatchIfNeeded();
        } else {
            this.context = context.getApplicationContext();
            // Registered only on the first call, so the observer is not added twice.
            WANetworkManager.getInstance(this.context).registerNetworkObserver(networkObserver);

            File cache = this.context.getCacheDir();
            // Create folder for download patch
            downloadDir = new File(cache, "download");
            // Create folder for drop patch
            patchDir = new File(cache, "patch");
            // Make dirs if they are not exists
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            if (!patchDir.exists()) {
                patchDir.mkdirs();
            }
            // Same preferences file that ConfigManager uses for its online config.
            prefs = WASharedPrefHelper.newInstance(this.context, "wa_sdk_config");
            // Set after context, directories and prefs are ready and before the restore task is
            // queued.
            initialized = true;
            loadPatchIfNeeded();
        }
    }

    /**
     * Check update
     * @param callback Check update callback
     */
    public void checkForUpdate(WACallback callback) {

        if (!supported) {
            if (callback != null) {
                callback.onError(-401, "Device not supported", null, null);
            }
            return;
        }

        // The network test comes before the initialisation test and uses context, which only init
        // sets.
        if (!WANetworkManager.getInstance(context).isNetworkConnected()) {
            checking = false;
            if (callback != null) {
                callback.onError(-402, "Network unavailable", null, null);
            }
            return;
        }

        if (!WASdkProperties.getInstance().isHotPatchEnabled()) {
            checking = false;
            if (callback != null) {
                callback.onError(400, "Hot patch update disabled", null, null);
            }
        } else if (!initialized) {
            checking = false;
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
        } else if (!checking && !updating) {
            checkCallback = callback;
            updateInfo = null;
            // A check without a callback is marked idle; e.g. checkForUpdate(null) gives idle =
            // true.
            idle = checkCallback == null;

            WAExecutor.getInstance().addExecTask(new PatchCheckTask(this));
        }
    }

    /**
     * Start patch update
     * @param updateInfo Patch update info
     * @param callback Patch update callback
     */
    public void startUpdate(WAUpdateInfo updateInfo, WACallback callback) {

        if (!supported) {
            updating = false;
            if (callback != null) {
                callback.onError(-401, "Device not supported", null, null);
            }
            return;
        }

        if (!WANetworkManager.getInstance(context).isNetworkConnected()) {
            updating = false;
            if (callback != null) {
                callback.onError(-402, "Network unavailable", null, null);
            }
            return;
        }

        if (!WASdkProperties.getInstance().isHotPatchEnabled()) {
            updating = false;
            if (callback != null) {
                callback.onError(400, "Hot patch update disabled", null, null);
            }
        } else if (!initialized) {
            checking = false;
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
        } else if (updateInfo == null || !updateInfo.hasUpdate()) {
            updating = false;
            if (callback != null) {
                callback.onError(400, "New version not found", null, null);
            }
        } else {
            // Only one download at a time: a second call while updating gets "Patch is updating!".
            if (updating) {
                if (callback != null) {
                    callback.onError(400, "Patch is updating!", null, null);
                }
            } else {
                updateCallback = callback;
                // Set before downloadPatch, so a call arriving meanwhile hits the check above.
                updating = true;
                downloadPatch(updateInfo.getDownloadUrl(), updateInfo.getPatchVersion(),
                        updateCallback);
            }
        }
    }
}
