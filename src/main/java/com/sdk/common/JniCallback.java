/*
 * Declares the Java side of the calls into native code that report SDK outcomes such as login,
 * payment, product details and account binding.
 */
package com.sdk.common;

/**
 * Callbacks into the game's native code (the WA SDK bridge). The bodies are native; calling them
 * before the native library loads throws UnsatisfiedLinkError.
 */
public class JniCallback {
    /**
     * Each method is linked through JNI naming to a native function derived from this class and
     * method name; renaming either, or moving the package, breaks that link.
     */
    public static native void nativeLoginCallback(boolean isSuccess, String userId, String token, String platformToken);

    public static native void nativeSwitchAccountCallback();

    public static native void nativeLogoutSdkCallback(boolean isSuccess);

    public static native void nativePayCallback(boolean isSuccess);

    public static native void nativeGetProductDetailsCallback(boolean isSuccess, String jsonData);

    public static native void nativeBindingToPlatformCallback(boolean isSuccess, String msg);

    public static native void nativeQueryBindedAccountCallback(boolean isSuccess, String msg);

    public static native void nativeUnBindAccountCallback(boolean isSuccess);
}
