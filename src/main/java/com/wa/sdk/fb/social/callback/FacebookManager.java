/*
 * Runs one Facebook share at a time. share stores the activity, content and listener, then starts
 * a FACEBOOK login. requestPermissions and sharePost serve the later steps. Permission answers
 * arrive through LoginManager in this object's onSuccess, onCancel and onError, which forward them
 * only while a permission step is pending.
 */
package com.wa.sdk.fb.social.callback;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.user.WAIUser;

import java.util.Collections;
import java.util.List;

/**
 * Facebook share engine. A share keeps its content and listener, then runs the Facebook login
 * (LoginCallback), the publish permission request (PublishCallback) and the post (ShareCallback).
 * Social components are created per call, so one instance keeps the share and the callback manager
 * that activity results are handed to.
 */
public class FacebookManager implements FacebookCallback<LoginResult> {

    /**
     * Checked against the current token in share and requested from Facebook by
     * requestPermissions.
     */
    static final List<String> PUBLISH_PERMISSIONS = Collections.singletonList("publish_actions");

    private static FacebookManager instance = null;

    /**
     * One manager serves the publish-permission login and the share dialog; both need
     * onActivityResult forwarded to finish.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    LoginState loginState = LoginState.NONE;
    /**
     * Each share overwrites this, the content and the activity, so a second share started before
     * the first ends takes them over.
     */
    WACallback<WAShareResult> shareListener;
    /**
     * The Facebook token already holds the publish permission, so asking for it can be skipped.
     */
    boolean skipPublish;
    /**
     * The share posts through the API, which needs the publish permission. A dialog share posts as
     * the user and needs none.
     */
    boolean publishNeeded;
    WAShareContent shareContent;
    private Activity activity;
    /**
     * Holds the pending permission step; LoginManager answers are dropped while it is null.
     */
    private WACallback permissionCallback;

    private FacebookManager() {
        // Registered once, since the singleton is built once; LoginManager results routed through
        // callbackManager reach the three callbacks at the end.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    public static FacebookManager getInstance() {
        synchronized (FacebookManager.class) {
            if (instance == null) {
                instance = new FacebookManager();
            }
            return instance;
        }
    }

    public void share(Activity activity, WAShareContent shareContent, boolean shareWithApi, WACallback<WAShareResult> callback) {
        this.activity = activity;
        this.shareContent = shareContent;
        this.shareListener = callback;
        AccessToken token = AccessToken.getCurrentAccessToken();
        // No token gives false; a token granting public_profile and publish_actions gives true.
        skipPublish = token != null && token.getPermissions().containsAll(PUBLISH_PERMISSIONS);
        publishNeeded = shareWithApi;
        // Set before the login starts, and set back to NONE in requestPermissions.
        loginState = LoginState.LOGGING_IN;
        ((WAIUser) WAComponentFactory.createComponent("FACEBOOK", "USR")).login(activity, true, new LoginCallback(this), null);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False when the request code isn't one the callback manager knows.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ends the step in progress: a permission answer arriving later finds no callback.
     */
    void reset() {
        permissionCallback = null;
    }

    /**
     * Null asks Facebook for the publish permissions. A list comes when no request is needed (the
     * token holds them, or a dialog share needs none) and is answered at once.
     */
    void requestPermissions(List<String> permissions, WACallback callback) {
        // Only a successful login leads here, so it is over.
        loginState = LoginState.NONE;
        // Stored before the request so the asynchronous answer in onSuccess, onCancel or onError
        // finds it.
        permissionCallback = callback;
        if (permissions == null) {
            // Opens the Facebook permission screen on the activity from share; the answer comes
            // back through onActivityResult.
            LoginManager.getInstance().logInWithPublishPermissions(activity, PUBLISH_PERMISSIONS);
        } else {
            // The list's entries aren't read; the callback is answered at once with code 200.
            callback.onSuccess(200, "No permission request needed", new WAResult(200, "No permission request needed"));
        }
    }

    void sharePost() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(shareContent.getContentUri())
                .setContentTitle(shareContent.getContentTitle())
                .setContentDescription(shareContent.getContentDescription())
                .setImageUrl(shareContent.getImageUri())
                .build();
        // The API posts without UI. The dialog's result goes to the shared callback manager, so it
        // needs onActivityResult too.
        if (publishNeeded) {
            ShareApi.share(content, new ShareCallback(this));
        } else {
            ShareDialog dialog = new ShareDialog(activity);
            dialog.registerCallback(callbackManager, new ShareCallback(this));
            dialog.show(content);
        }
    }

    @Override
    public void onSuccess(LoginResult result) {
        // Login results that arrive with no pending permission step, as after reset, are ignored.
        if (permissionCallback != null) {
            // For example "Permissions granted: [public_profile, publish_actions]".
            String message = "Permissions granted: " + result.getAccessToken().getPermissions();
            permissionCallback.onSuccess(200, message, new WAResult(200, message));
        }
    }

    @Override
    public void onCancel() {
        if (permissionCallback != null) {
            permissionCallback.onCancel();
        }
    }

    @Override
    public void onError(FacebookException error) {
        if (permissionCallback != null) {
            // Fails with code -204 and the Facebook message; the result is null.
            permissionCallback.onError(-204, "Request facebook permissions failed: " + error.getMessage(), null, error);
        }
    }
}
