/*
 * Click listener for the settings dialog's button: it takes the pending callback for the request
 * code and reports a cancel, then opens the app's details page in system settings. Since the
 * callback is removed here, whatever the user changes in settings is not reported through it.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.wa.sdk.common.model.WAPermissionCallback;

class PermissionSettingsClickListener implements DialogInterface.OnClickListener {

    final PermissionManager permissionManager;

    final int requestCode;

    final Activity activity;

    PermissionSettingsClickListener(PermissionManager permissionManager, int requestCode, Activity activity) {
        this.permissionManager = permissionManager;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WAPermissionCallback callback = this.permissionManager.takeCallback(requestCode);
        if (callback != null) {
            callback.onCancel();
        }
        this.permissionManager.openAppSettings(activity); // 设置
    }

}
