/*
 * Handles the outcome of a Facebook login started for sharing; on success it asks the shared
 * FacebookManager for permissions and passes a PublishCallback that holds this object. It reads
 * and updates state on that manager: it calls reset, sets loginState back to NONE, and reports
 * failures to the manager's shareListener with code -203.
 */
package com.wa.sdk.fb.social.callback;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

import java.util.List;

class LoginCallback implements WACallback {
    
    /**
     * Shared manager state, which PublishCallback also reaches through this field.
     */
    final FacebookManager manager;
    
    LoginCallback(FacebookManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int code, String message, Object data, Throwable throwable) {
        onLoginError(code, message, (WALoginResult) data, throwable);
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        requestPublishPermissions(code, message, (WALoginResult) data);
    }
    
    @Override
    public void onCancel() {
        manager.reset();
        // Cancellation reaches the listener only when a login was in progress; with state NONE the
        // listener hears nothing.
        if (manager.loginState != LoginState.NONE) {
            manager.loginState = LoginState.NONE;
            if (manager.shareListener != null) {
                manager.shareListener.onError(-203, "Login with facebook failed", null, null);
            }
        }
    }

    public void requestPublishPermissions(int code, String message, WALoginResult loginResult) {
        WACallback publishCallback = new PublishCallback(this);
        List<String> permissions = (!manager.skipPublish && manager.publishNeeded) ? null : FacebookManager.PUBLISH_PERMISSIONS;
        manager.requestPermissions(permissions, publishCallback);
    }
    
    /**
     * Unlike cancel, an error reaches the listener in both branches, and only the state reset
     * depends on loginState. The message ends with the throwable's message, or with nothing when
     * the throwable is null.
     */
    public void onLoginError(int code, String message, WALoginResult loginResult, Throwable throwable) {
        manager.reset();
        if (manager.loginState != LoginState.NONE) {
            manager.loginState = LoginState.NONE;
            if (manager.shareListener != null) {
                manager.shareListener.onError(-203, 
                        "Login with facebook failed:" + (throwable == null ? "" : throwable.getMessage()), null, throwable);
            }
        } else if (manager.shareListener != null) {
            manager.shareListener.onError(-203, 
                    "Login with facebook failed:" + (throwable == null ? "" : throwable.getMessage()), null, throwable);
        }
    }
}
