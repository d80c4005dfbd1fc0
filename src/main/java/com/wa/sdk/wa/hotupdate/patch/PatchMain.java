/*
 * Opens a patch APK with a DexClassLoader whose parent is this SDK's class loader, and lists the
 * dex's class names through DexFile. Every listed class that directly implements IPatch is
 * instantiated into the shared patchCallbacks set. The set, the context and contentMap then go
 * into a PatchParam, and PatchCallback.runAll runs the patches and builds the returned result.
 */
package com.wa.sdk.wa.hotupdate.patch;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

/**
 * Loads a patch APK and runs each of its classes that implements {@link IPatch}.
 */
public class PatchMain {

    /**
     * Static, and cleared on each load that gets past the file check, so only the latest patch's
     * classes are run.
     */
    private static final ReadWriteSet patchCallbacks = new ReadWriteSet();

    /**
     * @param context    Current context, handed to the patches
     * @param apkPath    Patch APK
     * @param contentMap Values handed to the patches, may be null
     */
    public static PatchResult load(Context context, String apkPath, HashMap contentMap) {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return new PatchResult(false, PatchResult.FILE_NOT_FOUND, "Patch file not found: " + apkPath);
        }
        patchCallbacks.clear();
        try {
            File optimizedDir = context.getDir("patch_opt", Context.MODE_PRIVATE);
            // patch_opt is an app-private directory for the optimized dex output.
            ClassLoader loader = new DexClassLoader(apkPath, optimizedDir.getAbsolutePath(), null,
                    PatchMain.class.getClassLoader());
            DexFile dexFile = DexFile.loadDex(apkPath,
                    new File(optimizedDir, apk.getName() + ".dex").getAbsolutePath(), 0);
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                Class<?> clazz = loader.loadClass(entries.nextElement());
                // Only interfaces the class itself declares count, so a class that gets IPatch
                // only from a superclass is skipped.
                if (Arrays.asList(clazz.getInterfaces()).contains(IPatch.class)) {
                    patchCallbacks.add(new PatchCallback((IPatch) clazz.newInstance()));
                }
            }
            dexFile.close();
        } catch (Throwable e) {
            return new PatchResult(false, PatchResult.FOUND_PATCH_CLASS_EXCEPTION, "Find patch class failed: " + e);
        }
        if (patchCallbacks.getSize() == 0) {
            return new PatchResult(false, PatchResult.NO_PATCH_CLASS_HANDLE, "No patch class in " + apkPath);
        }
        PatchParam param = new PatchParam(patchCallbacks);
        param.context = context;
        param.contentMap = contentMap;
        return PatchCallback.runAll(param);
    }
}
