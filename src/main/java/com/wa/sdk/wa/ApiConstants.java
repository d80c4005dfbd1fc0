package com.wa.sdk.wa;

/**
 * Shared request constants; sdkTag builds on the version, giving WA_SDK_WA3.5.1.3.
 */
public final class ApiConstants{
    public static String sdkTag = "WA_SDK_" + SdkVersion.version;  //  WA_SDK_ + 版本号
    public static String bindingPath = "/v2/binding.do";
}
