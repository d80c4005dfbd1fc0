/*
 * Click listener for the rationale dialog's return button: it repeats the system permission
 * request with the same request code, leaving the callback stored in PermissionManager untouched
 * so the new result reaches it through handlePermissionResult.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRetryClickListener implements DialogInterface.OnClickListener {

    final PermissionManager permissionManager;

    final Activity activity;

    final String permission;

    final int requestCode;

    PermissionRetryClickListener(PermissionManager permissionManager, Activity activity, String permission, int requestCode) {
        this.permissionManager = permissionManager;
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 重新询问
        ActivityCompat.requestPermissions(activity, new String[]{
                permission
        }, requestCode);
    }
}
