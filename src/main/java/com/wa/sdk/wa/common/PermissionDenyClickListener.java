/*
 * Click listener for the rationale dialog's confirm button: it takes the pending callback for the
 * request code and reports the single permission as not granted, ending the request without asking
 * again.
 */
package com.wa.sdk.wa.common;

import android.content.DialogInterface;

import com.wa.sdk.common.model.WAPermissionCallback;

class PermissionDenyClickListener implements DialogInterface.OnClickListener {

    final PermissionManager permissionManager;

    final int requestCode;

    final String permission;

    PermissionDenyClickListener(PermissionManager permissionManager, int requestCode, String permission) {
        this.permissionManager = permissionManager;
        this.requestCode = requestCode;
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WAPermissionCallback callback = this.permissionManager.takeCallback(requestCode);
        if (callback != null) {
            callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{false});
        }
    }

}
