/*
 * Immutable outcome of a patch load: a success flag plus an error code and an error text.
 */
package com.wa.sdk.wa.hotupdate.patch;

/**
 * Outcome of {@link PatchMain#load}.
 */
public class PatchResult {
    public static final int NO_ERROR = 0;
    /** The patch file doesn't exist. */
    public static final int FILE_NOT_FOUND = 1;
    /** The patch file's classes couldn't be listed, loaded or instantiated. */
    public static final int FOUND_PATCH_CLASS_EXCEPTION = 2;
    /** The patch file has no class implementing {@link IPatch}. */
    public static final int NO_PATCH_CLASS_HANDLE = 3;
    /** Every patch class failed. */
    public static final int ALL_PATCH_FAILED = 4;

    private final boolean success;
    private final int errorCode;
    private final String errorInfo;

    public PatchResult(boolean isSuccess, int errorCode, String errorInfo) {
        this.success = isSuccess;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        // The code is exposed only here, as a prefix: code 1 with "Patch file not found: p.apk"
        // gives "1: Patch file not found: p.apk".
        return errorCode + ": " + errorInfo;
    }
}
