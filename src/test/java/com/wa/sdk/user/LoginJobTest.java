/*
 * Covers init and login, the cached login of a later run, logout, the account centre and some
 * login tasks. Tests drive the game's entry points, read the login preferences through UserGame,
 * the recorded game calls through GameHost, and the requests through BackendServer. Each test
 * starts its own host. Most assert the exact text of the callback the game receives, built from
 * the stored user id and token.
 */
package com.wa.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.AdapterView;

import com.peldenia.ddtank.peldenia.en.ddtank_PeldeNia_en;
import com.wa.sdk.wa.user.LoginTask;
import com.wa.sdk.wa.user.WAAccountManager;
import com.wa.sdk.wa.user.model.LoginType;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import host.GameHost;

/** J2 init and login, J3 logout, J4 account centre, and the login rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void loginAfterTheInitFlagListsTheTypesAndAGuestLoginReachesTheGame() {
        UserGame.start();
        ddtank_PeldeNia_en.sendMessageLogin("");
        GameHost.pump(100);
        // No dialog appears for this login request, so it has no visible effect yet.
        assertNull(ShadowDialog.getLatestDialog());

        Dialog dialog = UserGame.openLogin();
        AdapterView<?> types = UserGame.view(dialog, "wa_sdk_gv_login_form");
        // The login dialog lists its types in this order.
        assertEquals("[GUEST, FACEBOOK, GOOGLE]", UserGame.platforms(types).toString());
        UserGame.view(dialog, "wa_sdk_ibtn_login_form_left").performClick();
        GameHost.pump(200);
        // The left button dismisses the dialog without telling the game anything.
        assertFalse(dialog.isShowing());
        assertEquals("[]", GameHost.gameCalls().toString());

        String login = UserGame.login("GUEST");
        String userId = UserGame.stored().getString("wa_sdk_login_wa_sdk_user_id", "");
        // A guest login answers with the user id, the token and an empty last field.
        assertEquals("nativeLoginCallback(true, " + userId + ", " + UserGame.stored().getString("wa_sdk_login_wa_token", "") + ", )", login);
        assertEquals("GUEST", BackendServer.received("/v2/init.do").get(0).get("platform"));
    }

    @Test
    public void theNextRunLogsInWithTheCachedTypeWithoutATap() {
        UserGame.start();
        UserGame.login("GUEST");
        String userId = UserGame.stored().getString("wa_sdk_login_wa_sdk_user_id", "");
        String token = UserGame.stored().getString("wa_sdk_login_wa_token", "");

        // The next run: a new main activity over the same stored login and server.
        Robolectric.buildActivity(ddtank_PeldeNia_en.class).create().start().resume();
        // Pumping 2.1 s passes the two-second SDK init before the game's init and login messages.
        GameHost.pump(2100);
        ddtank_PeldeNia_en.sendMessageInitSdk();
        ddtank_PeldeNia_en.sendMessageLogin("");
        String next = GameHost.awaitGameCall("nativeLoginCallback", 3000);

        assertTrue(next, next.startsWith("nativeLoginCallback(true, " + userId + ", "));
        Map<String, String> relogin = BackendServer.received("/v2/init.do").get(1);
        // The second init request reuses the stored token.
        assertEquals(token, relogin.get("ghwToken"));
        // No dialog is showing, so the cached type logged in without a tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // First use: nothing is cached, so the dialog waits for a pick and its caller hears only that login.
    @Test
    public void autoLoginWithNothingCachedOpensTheDialogWithoutAnError() {
        ddtank_PeldeNia_en game = UserGame.start();
        List<String> heard = new ArrayList<>();
        // The second argument is true; with nothing cached, the dialog opens instead of an error
        // reaching the recorder.
        WAUserProxy.loginUI(game, true, UserGame.recorder(heard));
        GameHost.pump(100);
        UserGame.tap(UserGame.view(ShadowDialog.getLatestDialog(), "wa_sdk_gv_login_form"), "GUEST");
        GameHost.pumpUntil(() -> !heard.isEmpty(), 3000);
        // A single entry, 200, so no error was recorded before the pick.
        assertEquals("[200]", heard.toString());
    }

    // A second fetch of the login types cancels the first; a login task given too few values says so;
    // a login type comes back from a parcel.
    @Test
    public void theLoginTasksAnswerACancelAndTooFewValuesAndATypeParcels() {
        UserGame.start();
        List<String> heard = new ArrayList<>();
        WAAccountManager.getInstance().checkLogin(UserGame.recorder(heard));
        // The second checkLogin cancels the first, so the first recorder hears cancel and the
        // second hears 200.
        WAAccountManager.getInstance().checkLogin(UserGame.recorder(heard));
        // Two values are too few for the task, which answers 400 Parameters error.
        new LoginTask(UserGame.recorder(heard)).execute("100001", "token");
        GameHost.pumpUntil(() -> heard.size() == 3, 3000);
        assertEquals("[cancel, 200, 400 Parameters error]", heard.toString());

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new LoginType("GUEST", ""), 0);
        // The read position must go back to 0 before reading what was just written.
        parcel.setDataPosition(0);
        assertEquals("GUEST", ((LoginType) parcel.readParcelable(LoginType.class.getClassLoader())).getPlatform());
    }

    @Test
    public void facebookLoginSignsInThroughItsStandInThenWithTheWaServer() {
        UserGame.start();
        String login = UserGame.login("FACEBOOK");

        // The init request for a FACEBOOK login carries the access token and the platform user id,
        // which reappear in the callback and in the stored login.
        Map<String, String> init = BackendServer.received("/v2/init.do").get(0);
        assertEquals("FACEBOOK", init.get("platform"));
        assertEquals("nativeLoginCallback(true, " + UserGame.stored().getString("wa_sdk_login_wa_sdk_user_id", "") + ", "
                + UserGame.stored().getString("wa_sdk_login_wa_token", "") + ", " + init.get("accessToken") + ")", login);
        assertEquals(init.get("puserId"), UserGame.stored().getString("wa_sdk_login_platform_user_id", ""));
    }

    @Test
    public void logoutClearsTheStoredLoginAndTellsTheGame() {
        UserGame.start();
        UserGame.login("GUEST");

        ddtank_PeldeNia_en.sendMessageLogout();
        assertEquals("nativeLogoutSdkCallback(true)", GameHost.awaitGameCall("nativeLogoutSdkCallback", 1000));
        // Logout removes every stored login key except the cached type.
        assertEquals("[wa_sdk_login_cached_type]", UserGame.stored().getAll().keySet().toString());
    }

    @Test
    public void accountCentreListsTheAccountsAndPickingOneSwitchesTheGameToIt() {
        ddtank_PeldeNia_en game = UserGame.start();
        UserGame.login("GUEST");

        ddtank_PeldeNia_en.sendMessageEnterPlatform();
        GameHost.pump(50);
        // Entering the platform starts the account centre for a result rather than showing a
        // dialog.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(WAAccountActivity.class.getName(), started.intent.getComponent().getClassName());
        // The centre is built from the very intent the game started.
        WAAccountActivity centre = Robolectric.buildActivity(WAAccountActivity.class, started.intent).setup().get();
        GameHost.pump(50);
        AdapterView<?> accounts = UserGame.view(centre, "wa_sdk_lv_change_account_list");
        assertEquals("[GUEST, FACEBOOK, GOOGLE]", UserGame.platforms(accounts).toString());

        UserGame.tap(accounts, "FACEBOOK");
        GameHost.pumpUntil(centre::isFinishing, 3000);
        // Robolectric does not pass results between activities by itself, so the centre's result
        // code and intent are handed to the game here.
        shadowOf(game).receiveResult(started.intent, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
        assertEquals("nativeSwitchAccountCallback()", GameHost.awaitGameCall("nativeSwitchAccountCallback", 1000));
        // Picking FACEBOOK switched the stored login to that platform.
        assertEquals("FACEBOOK", UserGame.stored().getString("wa_sdk_login_platform", ""));
    }
}
