/*
 * Value holder for the version code and signing certificates read from an APK.
 */
package com.wa.sdk.common.bean;

import android.content.pm.Signature;

/**
 * What an APK file declares: its version code and signing certificates.
 */
public class WAApkInfo {
    private final int versionCode;
    private final Signature[] signatures;

    public WAApkInfo(int versionCode, Signature[] signatures) {
        this.versionCode = versionCode;
        this.signatures = signatures;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public Signature[] getSignatures() {
        // Returns the stored array itself, the same one given to the constructor, so changes to it
        // are seen by every holder.
        return signatures;
    }
}
