/*
 * Cancel listener for the dialog that points to app settings: dismissing it without a choice takes
 * the pending callback for the request code and reports the original result for the permission.
 * Taking the callback removes it, so at most one listener reports for a request.
 */
package com.wa.sdk.wa.common;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.wa.sdk.common.model.WAPermissionCallback;

class PermissionDenyCancelListener implements DialogInterface.OnCancelListener {

    final PermissionManager permissionManager;

    final int requestCode;

    final int[] grantResult;

    final String[] permissions;

    PermissionDenyCancelListener(PermissionManager permissionManager, int requestCode, int[] grantResult, String[] permissions) {
        this.permissionManager = permissionManager;
        this.requestCode = requestCode;
        this.grantResult = grantResult;
        this.permissions = permissions;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        WAPermissionCallback callback = this.permissionManager.takeCallback(requestCode);
        if (callback != null) {
            // Only the first result is read; handlePermissionResult builds this listener only for
            // a single denied result, so the status reported here is false.
            boolean[] grantStatus = new boolean[]{grantResult[0] == PackageManager.PERMISSION_GRANTED};
            callback.onRequestPermissionResult(permissions, grantStatus);
        }
    }

}
