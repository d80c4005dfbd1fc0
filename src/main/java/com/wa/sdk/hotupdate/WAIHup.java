package com.wa.sdk.hotupdate;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.hotupdate.model.WAUpdateInfo;

/**
 * Hot update module interface
 */
public abstract class WAIHup {

    /** Checks for a new patch */
    public abstract void checkUpdate(WACallback<WAUpdateInfo> callback);

    /** Downloads and installs the patch; success gives the patch file's path */
    public abstract void startUpdate(WAUpdateInfo updateInfo, WACallback<String> callback);

}
