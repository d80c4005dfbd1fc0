// Stand-in for the voice IM SDK (its native library libYvImSdk is a stand-in too): nothing to run here.
package com.im.sdk;

import android.app.Activity;

public class ImSdkInterface {
    public static void initImSdk(Activity activity) {
    }

    public static void destroy() {
    }
}
