/*
 * Adapter that implements WAIHup by forwarding both update calls, unchanged, to the
 * HotUpdateManager singleton, so all checks and state live there.
 */
package com.wa.sdk.wa.hotupdate;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.hotupdate.WAIHup;
import com.wa.sdk.hotupdate.model.WAUpdateInfo;

public class WAHup extends WAIHup {

    @Override
    public void checkUpdate(WACallback callback) {
        HotUpdateManager.getInstance().checkForUpdate(callback);
    }

    @Override
    public void startUpdate(WAUpdateInfo updateInfo, WACallback callback) {
        HotUpdateManager.getInstance().startUpdate(updateInfo, callback);
    }
}
