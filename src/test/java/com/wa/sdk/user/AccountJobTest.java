/*
 * Exercises binding, bound-account queries, unbinding and new-account creation from the game's
 * entry points. UserGame starts the host, logs in and exposes the stored login preferences, and
 * BackendServer records the requests it receives. call waits up to 3 s for a game call by prefix
 * and then clears the recorded calls, so each later call sees only its own answer. bind sends a
 * bind with the token "game-token" and returns the answer. Assertions compare the callback text
 * with fields of the recorded requests, so they hold whatever ids the server hands out.
 */
package com.wa.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.peldenia.ddtank.peldenia.en.ddtank_PeldeNia_en;
import com.sdk.common.GameSdkActivity;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;
import host.GameHost;

/** J7 bind, J8 query, J9 unbind, J10 new account and login cache, and the account rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    private static String call(String prefix) {
        String call = GameHost.awaitGameCall(prefix, 3000);
        // Clearing after each read stops a later bind's or query's answer from matching an earlier
        // one's text.
        Cocos2dxHelper.gameCalls.clear();
        return call;
    }

    private static String bind(String type) {
        ddtank_PeldeNia_en.bindingToPlatform(type, "game-token");
        return call("nativeBindingToPlatformCallback");
    }

    @Test
    public void bindingFacebookSignsInAndBindsItToTheGuestUser() {
        UserGame.start();
        UserGame.login("GUEST");

        String bound = bind("FaceBook");
        Map<String, String> request = BackendServer.received("/v2/binding.do").get(0);
        // The platform user id in the answer is the one the bind request sent as puserId, and the
        // platform name comes back in upper case.
        assertEquals("nativeBindingToPlatformCallback(true,  pUserID = '" + request.get("puserId") + "',platform = 'FACEBOOK' )", bound);
        assertEquals(UserGame.stored().getString("wa_sdk_login_wa_sdk_user_id", ""), request.get("userId"));
        // The guest login is sent as prePlatform, and the game's token passes through unchanged as
        // extInfo.
        assertEquals("GUEST", request.get("prePlatform"));
        assertEquals("game-token", request.get("extInfo"));
    }

    // A platform user logs in with its account before the bind; the account is another user's.
    @Test
    public void bindingAnAccountOfAnotherUserIsRefusedWithTheServersCode() {
        UserGame.start();
        UserGame.login("GUEST");
        // The guest binds the GOOGLE account first, so that account belongs to another user by the
        // time of the later bind.
        bind("Google");
        GameSdkActivity.clearLoginCache();
        // After the cache is cleared, a fresh FACEBOOK login becomes the user that tries the
        // second bind.
        UserGame.login("FACEBOOK");

        assertEquals("nativeBindingToPlatformCallback(false, 4015)", bind("Google"));
        // The second bind request names the FACEBOOK login as its previous platform and previous
        // user.
        Map<String, String> request = BackendServer.received("/v2/binding.do").get(1);
        assertEquals("FACEBOOK", request.get("prePlatform"));
        assertEquals(UserGame.stored().getString("wa_sdk_login_platform_user_id", ""), request.get("preUserId"));
    }

    // The server lost the session (a restart): a bind from a WA account asks for a new token before it gives up.
    @Test
    public void aBindRefusedForAnExpiredLoginRefreshesTheTokenFirst() {
        UserGame.start();
        UserGame.login("GUEST");
        List<String> created = new ArrayList<>();
        WAUserProxy.createNewAccount(UserGame.recorder(created));
        GameHost.pumpUntil(() -> !created.isEmpty(), 3000);
        // After the reset the server's request log is empty, so paths below shows only the bind's
        // own requests.
        BackendServer.reset();

        assertEquals("nativeBindingToPlatformCallback(false, 4014)", bind("Google"));
        // The bind is refused, the token is refreshed once, and the game then gets 4014; no second
        // bind is sent.
        assertEquals("[/v2/binding.do, /v2/refresh_token.do]", BackendServer.paths().toString());
    }

    @Test
    public void queryListsTheBoundPlatformAccounts() {
        UserGame.start();
        UserGame.login("GUEST");
        bind("FaceBook");

        ddtank_PeldeNia_en.queryBindedAccount();
        // The query answer lists each account as a pUserID and platform pair, followed by a comma.
        assertEquals("nativeQueryBindedAccountCallback(true, { pUserID = '"
                + BackendServer.received("/v2/binding.do").get(0).get("puserId") + "', platform = 'FACEBOOK'},)",
                call("nativeQueryBindedAccountCallback"));
    }

    // Another session of the same user renewed the token: the query refreshes the stored one and asks again.
    @Test
    public void queryWithAStaleTokenRefreshesItAndAsksAgain() throws Exception {
        UserGame.start();
        UserGame.login("GUEST");
        Map<String, String> other = new TreeMap<>();
        other.put("userId", UserGame.stored().getString("wa_sdk_login_wa_sdk_user_id", ""));
        other.put("ghwToken", UserGame.stored().getString("wa_sdk_login_wa_token", ""));
        // Refreshing the token from outside the game makes the stored token stale before the query
        // runs.
        HttpRequest.httpPostRequest("test", WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/refresh_token.do", other);

        ddtank_PeldeNia_en.queryBindedAccount();
        assertEquals("nativeQueryBindedAccountCallback(true, )", call("nativeQueryBindedAccountCallback"));
        // Two bind_list requests, the stale one and the retry, and two refresh_token requests, the
        // outside one and the query's own.
        assertEquals(2, BackendServer.received("/v2/bind_list.do").size());
        assertEquals(2, BackendServer.received("/v2/refresh_token.do").size());
        // The retry used the token that is now stored, so the refreshed token was saved before the
        // query was sent again.
        assertEquals(BackendServer.received("/v2/bind_list.do").get(1).get("ghwToken"), UserGame.stored().getString("wa_sdk_login_wa_token", ""));
    }

    @Test
    public void unbindIsRefusedWhenItWouldLeaveNoAccountAndAllowedWithAnother() {
        UserGame.start();
        UserGame.login("FACEBOOK");
        String account = UserGame.stored().getString("wa_sdk_login_platform_user_id", "");

        ddtank_PeldeNia_en.unBindAccount(account, "FaceBook");
        // A user whose only account is FACEBOOK cannot unbind it.
        assertEquals("nativeUnBindAccountCallback(false)", call("nativeUnBindAccountCallback"));
        bind("Google");
        ddtank_PeldeNia_en.unBindAccount(account, "FaceBook");
        assertEquals("nativeUnBindAccountCallback(true)", call("nativeUnBindAccountCallback"));
        // Only the allowed unbind reached disbind.do; the refused one sent no request.
        assertEquals(1, BackendServer.received("/v2/disbind.do").size());
    }

    @Test
    public void newAccountIsStoredAndAClearedCacheAsksForALoginAgain() {
        UserGame.start();
        UserGame.login("GUEST");
        String guest = UserGame.stored().getString("wa_sdk_login_wa_sdk_user_id", "");
        List<String> created = new ArrayList<>();
        WAUserProxy.createNewAccount(new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult result) {
                created.add(code + " " + result.getUserId());
            }

            @Override
            public void onError(int code, String message, WALoginResult result, Throwable throwable) {
                created.add("error " + code);
            }

            @Override
            public void onCancel() {
            }
        });
        GameHost.pumpUntil(() -> !created.isEmpty(), 3000);

        String userId = UserGame.stored().getString("wa_sdk_login_wa_sdk_user_id", "");
        // The new account replaces the guest's stored user id.
        assertNotEquals(guest, userId);
        assertEquals("[200 " + userId + "]", created.toString());
        assertEquals("WINGA", UserGame.stored().getString("wa_sdk_login_platform", ""));
        // The new_account request names the guest's id as userId.
        assertEquals(guest, BackendServer.received("/v2/new_account.do").get(0).get("userId"));

        GameSdkActivity.clearLoginCache();
        // The cached login type key is gone, so the next login cannot pick a type on its own.
        assertFalse(UserGame.stored().contains("wa_sdk_login_cached_type"));
        UserGame.openLogin();
        GameHost.pump(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is showing and the game has heard nothing, so no login ran without a pick.
        assertEquals("[]", GameHost.gameCalls().toString());
    }
}
