package com.wa.sdk.wa;

/**
 * Holds the version string from which ApiConstants.sdkTag is built.
 */
public class SdkVersion {
    public static String version = "WA3.5.1.3";
}
