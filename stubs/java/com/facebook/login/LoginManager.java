// Stand-in for Facebook Login's permission request (a sign-in service, not rebuilt). There is no
// Facebook user to ask, so the permissions asked for are granted: they join the current token's,
// and the answer comes at once through the registered callback instead of an activity result.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callbackManager argument is ignored here, whereas the SDK registers the callback with
     * it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        List<String> granted = new ArrayList<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        AccessToken token = new AccessToken(granted);
        AccessToken.setCurrentAccessToken(token);
        System.out.println("[facebook] permissions granted: " + permissions);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
