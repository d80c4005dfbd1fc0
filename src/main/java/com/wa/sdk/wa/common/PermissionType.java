/*
 * Gives each permission kind a request code of 100 plus its own code, from 100 for
 * PermissionMultiple to 104 for PermissionReadPhoneState; PermissionManager keys callbacks by it.
 */
package com.wa.sdk.wa.common;

enum PermissionType {

    PermissionMultiple(0),
    PermissionGetAccounts(1),
    PermissionReadExternalStorage(2),
    PermissionWriteExternalStorage(3),
    PermissionReadPhoneState(4),
    ;

    private final int code;

    private PermissionType(int code) {
        this.code = code;
    }

    /**
     * 申请权限对应的 requestCode
     */
    public int getRequestCode() {
        return 100 + this.code;
    }
}
