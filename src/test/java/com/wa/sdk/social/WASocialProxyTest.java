/*
 * Walks the Facebook social component through WASocialProxy after GameHost.start. The steps are a
 * guest login through WAUserProxy, a direct post and a dialog share of the same link, invite
 * records and rewards answered by BackendServer, and a share to an unregistered platform. recorder
 * makes callbacks that append each answer to calls. await pumps until one more entry arrives and
 * returns it, so the positions in calls follow the order of the answers.
 */
package com.wa.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.facebook.share.ShareApi;
import com.facebook.share.widget.ShareDialog;
import com.sdk.common.GameSdkActivity;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.user.WAUserProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import host.GameHost;

/** J21: the Facebook social component through WASocialProxy, after the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class WASocialProxyTest {

    private final List<String> calls = new ArrayList<>();

    private <T> WACallback<T> recorder() {
        return new WACallback<T>() {
            @Override
            public void onSuccess(int code, String message, T result) {
                // Share results are recorded with their extra; any other result type is recorded
                // with its message.
                calls.add(code + " " + (result instanceof WAShareResult ? ((WAShareResult) result).getExtra() : message));
            }

            @Override
            public void onError(int code, String message, T result, Throwable throwable) {
                calls.add(code + " " + message);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
    }

    private String await() {
        // The target is one past the size when await is entered, so an answer recorded before that
        // is not counted and await waits for a later one.
        int count = calls.size() + 1;
        GameHost.pumpUntil(() -> calls.size() >= count, 5000);
        return calls.get(count - 1);
    }

    @Test
    public void sharesPostOrCancelAndInvitesReachTheServer() {
        Activity activity = GameHost.start();
        // Pumping 2.5 s lets the SDK's init, which comes two seconds after start, finish before
        // the login.
        GameHost.pump(2500);

        WAUserProxy.login(activity, "WINGA", recorder(), null);
        assertTrue(calls.toString(), await().startsWith("200 "));
        calls.clear();
        WAShareContent content = new WAShareContent();
        content.setContentUri(Uri.parse("http://localhost/invite/r7"));
        content.setContentTitle("Join my guild");
        content.setContentDescription("Level 12 now");
        content.setImageUri(Uri.parse("http://localhost/img/r7.png"));
        // This is the expected text of the ShareLinkContent built from the four fields set above.
        String post = "ShareLinkContent{url=http://localhost/invite/r7, title=Join my guild, description=Level 12 now,"
                + " image=http://localhost/img/r7.png}";

        // With true the content is posted through ShareApi; the share below with false opens
        // ShareDialog instead.
        WASocialProxy.share(activity, "FACEBOOK", content, true, null, recorder());
        GameHost.pumpUntil(() -> !calls.isEmpty(), 5000);
        // The post id is 36 characters of hex digits and dashes.
        assertTrue(calls.toString(), calls.get(0).matches("200 Post id: [0-9a-f-]{36}"));
        assertEquals("[" + post + "]", ShareApi.posted.toString());
        // Sharing signs in to Facebook alone: the game stays logged in as the guest.
        SharedPreferences login = activity.getSharedPreferences("wa_sdk_login_config", Context.MODE_PRIVATE);
        assertEquals("GUEST", login.getString("wa_sdk_login_platform", ""));
        WASocialProxy.share(activity, "FACEBOOK", content, false, null, recorder());
        GameHost.pump(300);
        assertEquals("[" + post + "]", ShareDialog.shown.toString());
        // The dialog's request code routes the cancelled result through the proxy, which returns
        // true and reports cancel to the recorder.
        assertTrue(WASocialProxy.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null));
        // Entry 0 is the post, so every entry from 1 on must be just the cancel.
        assertEquals("[cancel]", calls.subList(1, calls.size()).toString());

        GameSdkActivity.setGameUserId("role-1");
        GameSdkActivity.setServerId("s1");
        String userId = WASdkProperties.getInstance().getUserId();
        WASocialProxy.inviteEventReward("FACEBOOK", "level10", recorder());
        // No invite record names this user yet, so the event reward is refused with 400.
        assertEquals("400 No invite names user " + userId, await());
        WASocialProxy.createInviteRecord(activity, "FACEBOOK", "req-1", Collections.singletonList(userId), recorder());
        assertEquals("200 ok", await());
        WASocialProxy.inviteEventReward("FACEBOOK", "level10", recorder());
        assertEquals("200 ok", await());
        // The install reward takes the Facebook account's ids without signing in to the WA server again.
        int logins = BackendServer.received("/v2/init.do").size();
        WASocialProxy.inviteInstallReward(activity, "FACEBOOK", recorder());
        assertEquals("200 ok", await());
        assertEquals(logins, BackendServer.received("/v2/init.do").size());
        // The first create_invite request carries the platform, the request id and the invitee ids
        // as form fields.
        Map<String, String> invite = BackendServer.received("/v2/create_invite.do").get(0);
        assertEquals("FACEBOOK req-1 " + userId, invite.get("platform") + " " + invite.get("requestId") + " " + invite.get("inviteeIds"));

        WASocialProxy.share(activity, "GOOGLE", new WAShareContent(), true, null, recorder());
        // Entry 6 follows the post, the cancel, the refused reward, the record, the reward and the
        // install reward; it is read without pumping, so the refusal is recorded before share
        // returns.
        assertEquals("400 Platform \"GOOGLE\" not found module named \"SOC\"", calls.get(6));
    }
}
