/*
 * Drives FacebookManager's share flow and its LoginCallback and PublishCallback steps, recording
 * each answer the share listener gets as one string in calls. setUp inits the SDK properties and
 * clears the current access token, so each test starts signed out of Facebook. The first test
 * shares twice and waits for each answer with GameHost.pumpUntil. The second sets the manager's
 * fields directly, fires each step's callbacks by hand, then compares the whole ordered list of
 * answers.
 */
package com.wa.sdk.fb.social.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.facebook.AccessToken;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import host.GameHost;

/** The steps of a Facebook share: LoginCallback's permission branch and each step's failure. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareFlowTest {

    private final List<String> calls = new ArrayList<>();
    private final WACallback<WAShareResult> listener = new WACallback<WAShareResult>() {
        @Override
        public void onSuccess(int code, String message, WAShareResult result) {
            // A success is recorded as its code plus the result's extra, which for a post holds
            // text starting "Post id: ".
            calls.add(code + " " + result.getExtra());
        }

        @Override
        public void onError(int code, String message, WAShareResult result, Throwable throwable) {
            calls.add(code + " " + message);
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    @Before
    public void setUp() {
        WASdkProperties.getInstance().init(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void publishPermissionsAreAskedOnlyWhenTheTokenLacksThem() throws Exception {
        FacebookManager manager = FacebookManager.getInstance();
        manager.share(null, new WAShareContent(), true, listener);
        GameHost.pumpUntil(() -> calls.size() == 1, 5000);
        AccessToken token = AccessToken.getCurrentAccessToken();
        // The first share began with no token, so it signed in and asked for publish_actions; the
        // resulting token must carry that permission.
        assertTrue(token.getPermissions().contains("publish_actions"));
        manager.share(null, new WAShareContent(), true, listener);
        GameHost.pumpUntil(() -> calls.size() == 2, 5000);
        // The current token is the very same object, so the second share neither signed in again
        // nor asked for permissions again.
        assertSame(token, AccessToken.getCurrentAccessToken());
        assertTrue(calls.toString(), calls.get(1).startsWith("200 Post id: "));
    }

    @Test
    public void aFailedOrCancelledStepEndsTheShareWithItsOwnAnswer() {
        FacebookManager manager = FacebookManager.getInstance();
        // share() is skipped here: the listener and the LOGGING_IN state are set directly, so each
        // callback can answer the listener on its own.
        manager.shareListener = listener;
        manager.loginState = LoginState.LOGGING_IN;
        LoginCallback login = new LoginCallback(manager);
        login.onCancel();
        // No login in progress any more: a second cancel is silent, an error is still reported.
        login.onCancel();
        // The recorded message gains the throwable's message after a colon, as the second expected
        // entry shows.
        login.onError(400, "refused", null, new IOException("down"));
        new PublishCallback(login).onCancel();
        new PublishCallback(login).onError(-204, "denied", null, null);
        // With publishNeeded set, sharePost ends the share with -205 instead of posting.
        manager.publishNeeded = true;
        manager.shareContent = new WAShareContent();
        manager.sharePost();

        assertEquals("[-203 Login with facebook failed, -203 Login with facebook failed:down, cancel, -204 denied,"
                + " -205 Posting needs the publish_actions permission]", calls.toString());
    }
}
