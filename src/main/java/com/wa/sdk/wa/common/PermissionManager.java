/*
 * Singleton that asks for one runtime permission at a time and routes the answer to the caller's
 * callback, stored by request code until a result arrives. requestPermission answers at once when
 * the permission is already held; otherwise it stores the callback and asks the system. The host
 * must forward the system result to handlePermissionResult, which delivers a grant directly and on
 * a denial shows either a rationale dialog that can ask again or a settings dialog. The dialog
 * listeners in this package finish the flow by taking the callback themselves.
 */
package com.wa.sdk.wa.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.WindowManager;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAPermissionCallback;

import java.util.HashMap;
import java.util.Map;

public class PermissionManager {

    private static PermissionManager instance = null;

    /**
     * Keyed by request code, so a second request with the same code replaces the earlier callback,
     * which then never fires; every permission outside the four named ones shares code 100.
     */
    private final Map pendingCallbacks = new HashMap();

    private PermissionManager() {

    }

    /**
     * Returns singleton instance.
     *
     * @return A PermissionManager.
     */
    public static PermissionManager getInstance() {
        // Creation happens under a class lock, so concurrent first calls receive the same
        // instance.
        synchronized (PermissionManager.class) {
            if (instance == null) {
                instance = new PermissionManager();
            }

            return instance;
        }
    }


    public boolean hasPermission(Activity context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only these two permissions have a message key of their own; any other gets the default one.
     */
    private String getPermissionMessageKey(String permission) {
        if (Manifest.permission.GET_ACCOUNTS.equals(permission)) {
            return "wa_sdk_permission_get_accounts";
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return "wa_sdk_permission_read_phone_state";
        } else {
            return "wa_sdk_permission_default";
        }
    }

    /**
     * Request code is 100 plus the PermissionType code, e.g. READ_PHONE_STATE gives 104. Any other
     * permission gets PermissionMultiple's 100, so all of them share one callback slot.
     */
    private int getRequestCode(String permission) {
        if (Manifest.permission.GET_ACCOUNTS.equals(permission)) {
            return PermissionType.PermissionGetAccounts.getRequestCode();
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return PermissionType.PermissionReadPhoneState.getRequestCode();
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return PermissionType.PermissionWriteExternalStorage.getRequestCode();
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return PermissionType.PermissionReadExternalStorage.getRequestCode();
        } else {
            return PermissionType.PermissionMultiple.getRequestCode();
        }
    }

    /**
     * 申请权限
     */
    public void requestPermission(@NonNull Activity activity, @NonNull String permission, WAPermissionCallback callback) {
        boolean hasPermission = hasPermission(activity, permission);
        if (hasPermission) {
            if (callback != null) {
                // A held permission is reported synchronously on the calling thread and nothing is
                // stored.
                callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{true});
            }
        } else {
            int requestCode = getRequestCode(permission);
            // Stored before the request goes out, so the callback is in place when the result
            // reaches handlePermissionResult.
            this.putCallback(requestCode, callback);

            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public boolean handlePermissionResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResult) {
        // Empty arrays arrive when the system request is interrupted; returning false leaves the
        // stored callback in place.
        if (permissions == null || permissions.length <= 0 || grantResult == null || grantResult.length <= 0) {
            return false;
        }
        // Only single-permission results are handled, matching requestPermission, which asks for
        // one permission per call.
        if (permissions.length != 1 || grantResult.length != 1) {
            return false;
        }
        if (PackageManager.PERMISSION_DENIED == grantResult[0]) {
            String permission = permissions[0];
            // After a denial this is true while the user can still be asked and false once they
            // chose not to be asked again, in which case only the settings screen can grant it.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (showRationale) { // true - 拒绝（没有勾选不再提醒）, false - 拒绝并勾选不再提醒
                String msgKey = this.getPermissionMessageKey(permission);
                this.showRationaleDialog(activity, permissions[0], requestCode, msgKey);
                // Returns false while the rationale dialog is up; the callback stays stored until
                // one of its buttons or a cancel ends the flow.
                return false;
            } else {
                // The message key here is fixed, whatever permission reached this branch.
                this.showSettingsDialog(activity, requestCode, "wa_sdk_permission_need_get_accounts", new PermissionDenyCancelListener(this, requestCode, grantResult, permissions));
            }
            return true;
        }

        // Reached only for a granted result, so the callback hears true; taking it removes it, so
        // a repeated result finds nothing.
        WAPermissionCallback callback = this.takeCallback(requestCode);
        if (callback != null) {
            boolean[] grantStatus = new boolean[]{grantResult[0] == PackageManager.PERMISSION_GRANTED};
            callback.onRequestPermissionResult(permissions, grantStatus);
        }

        return true;
    }

    private void putCallback(int requestCode, WAPermissionCallback callback) {
        synchronized (this.pendingCallbacks) {
            this.pendingCallbacks.put(requestCode, callback);
        }
    }

    /**
     * Returns and removes the callback in one locked step, so of the listeners that can end a
     * request only the first receives it; null when none is stored.
     */
    WAPermissionCallback takeCallback(int requestCode) {
        WAPermissionCallback result = null;
        synchronized (this.pendingCallbacks) {
            if (this.pendingCallbacks.containsKey(requestCode)) {
                result = (WAPermissionCallback) this.pendingCallbacks.get(requestCode);
                this.pendingCallbacks.remove(requestCode);
            }
        }
        return result;
    }

    void openAppSettings(Activity activity) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        // Opens this app's details page in system settings, started for a result under the
        // ApplicationSettings request code from WACallbackManagerImpl.
        activity.startActivityForResult(intent, WACallbackManagerImpl.RequestCodeOffset.ApplicationSettings.toRequestCode());
    }

    private void showSettingsDialog(Activity activity, int requestCode, String msgKey, DialogInterface.OnCancelListener cancelListener) {
        Resources resources = activity.getResources();
        String pkg = activity.getPackageName();

        ApplicationInfo appInfo = activity.getApplicationInfo();
        // Fallback label used when the activity has no ApplicationInfo.
        String applicationName = "App";
        if (appInfo != null) {
            applicationName = appInfo.loadLabel(activity.getPackageManager()).toString();
        }
        // The key must exist as a string resource in the app package, since getIdentifier gives 0
        // for an unknown name and getString needs a real id.
        int permMsgId = resources.getIdentifier(msgKey, "string", pkg);
        String message = resources.getString(permMsgId);
        // A single %s in the message is filled with the app label; a message without it is shown
        // unchanged.
        if (message.contains("%s")) {
            message = String.format(message, applicationName);
        }

        int settingsId = resources.getIdentifier("wa_sdk_permission_settings", "string", pkg);
        // show() returns the dialog already on screen, so the cancel listener and window layout
        // are applied to a visible dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(activity, resources.getIdentifier("BottomFillDialog", "style", pkg))
                .setMessage(message)
                .setPositiveButton(settingsId, new PermissionSettingsClickListener(this, requestCode, activity))
                .show(); // 设置

        alertDialog.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // Full width, content height and pinned to the bottom edge of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        alertDialog.getWindow().setAttributes(params);
    }

    private void showRationaleDialog(@NonNull Activity activity, @NonNull String permission,
                                     @NonNull int requestCode, @NonNull String msgKey) {
        Resources resources = activity.getResources();
        String pkg = activity.getPackageName();

        ApplicationInfo appInfo = activity.getApplicationInfo();
        String applicationName = "App";
        if (appInfo != null) {
            applicationName = appInfo.loadLabel(activity.getPackageManager()).toString();
        }
        int permMsgId = resources.getIdentifier(msgKey, "string", pkg);
        String message = resources.getString(permMsgId);
        if (message.contains("%s")) {
            message = String.format(message, applicationName);
        }

        // The negative button asks the system again and the positive button reports a denial;
        // backing out of the dialog also asks again.
        int retryId = resources.getIdentifier("wa_sdk_permission_return", "string", pkg);
        int cancelId = resources.getIdentifier("wa_sdk_permission_confirm", "string", pkg);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(retryId, new PermissionRetryClickListener(this, activity, permission, requestCode)) // 返回
                .setPositiveButton(cancelId, new PermissionDenyClickListener(this, requestCode, permission)) // 确定
                .setOnCancelListener(new PermissionRetryCancelListener(this, activity, permission, requestCode))
                .create()
                .show();

    }

}
