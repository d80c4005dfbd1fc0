/*
 * Cancel listener for the rationale dialog: backing out asks the system for the same permission
 * again under the same request code, so the callback stored by PermissionManager stays pending and
 * the next result flows through handlePermissionResult.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRetryCancelListener implements DialogInterface.OnCancelListener {

    final PermissionManager permissionManager;

    final Activity activity;

    final String permission;

    final int requestCode;

    PermissionRetryCancelListener(PermissionManager permissionManager, Activity activity, String permission, int requestCode) {
        this.permissionManager = permissionManager;
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 重新询问
        ActivityCompat.requestPermissions(activity, new String[]{
                permission
        }, requestCode);
    }

}
