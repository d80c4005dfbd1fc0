/*
 * Requests the app update link by fetching the online config through ConfigManager, with an
 * AppUpdateCallback reducing the result to the download URL for the caller.
 */
package com.wa.sdk.wa.common;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.ConfigManager;

public class AppUpdateChecker {

    private AppUpdateChecker() {
    }

    public static AppUpdateChecker createInstance() {
        return new AppUpdateChecker();
    }


    /**
     * 请求应用更新的链接
     */
    public void requestAppUpdateLink(WACallback callback) {
        AppUpdateCallback appUpdateCallback = new AppUpdateCallback(this, callback);
        ConfigManager.getInstance().fetchOnlineConfig(appUpdateCallback);
    }


}
