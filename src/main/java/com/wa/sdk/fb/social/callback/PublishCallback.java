/*
 * Receives the result of the permission request made through LoginCallback, then either starts the
 * share post or reports the outcome to the manager's shareListener. Every path first calls
 * manager.reset().
 */
package com.wa.sdk.fb.social.callback;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

class PublishCallback implements WACallback {
    
    final LoginCallback loginCallback;
    
    PublishCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onError(int code, String message, Object data, Throwable throwable) {
        onPublishError(code, message, (WAResult) data, throwable);
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        onPublishSuccess(code, message, (WAResult) data);
    }
    
    @Override
    public void onCancel() {
        loginCallback.manager.reset();
        if (loginCallback.manager.shareListener != null) {
            loginCallback.manager.shareListener.onCancel();
        }
    }
    
    public void onPublishSuccess(int code, String message, WAResult publishResult) {
        // 授权成功，发送分享消息
        loginCallback.manager.reset();
        // Clears the manager before posting; the listener is not notified here but left to the
        // share step.
        loginCallback.manager.sharePost();
    }
    
    public void onPublishError(int code, String message, WAResult publishResult,Throwable throwable) {
        loginCallback.manager.reset();
        if (loginCallback.manager.shareListener != null) {
            // Forwards the permission error's own code and message, while data and throwable are
            // passed as null.
            loginCallback.manager.shareListener.onError(code, message, null, null);
        }
    }
}
