/*
 * Runs the game's product-details and pay requests against GameHost, BackendServer and
 * GooglePlayPay, and asserts on the text of the calls the game receives. Each test starts the
 * host, which fetches a product list of its own. rightAfterSdkInit fires the game's request two
 * seconds in, before that first list is back. count and payDialog read the recorded game calls and
 * the latest Robolectric dialog. The After hook pumps for a second so that one test's pay guard
 * has lapsed before the next test runs.
 */
package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;

import com.peldenia.ddtank.R;
import com.peldenia.ddtank.peldenia.en.ddtank_PeldeNia_en;
import com.wa.sdk.pay.model.WASdkPayChannel;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import host.GameHost;
import platform.GooglePlayPay;

/** J5 product details and J6 pay through the WA SDK, as the game asks for them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /** PayManager's 1 s pay guard ends by a main-looper message, which Robolectric drops between tests. */
    @After
    public void letThePayGuardLapse() {
        GameHost.pump(1000);
    }

    @Test
    public void productDetailsAreEachProductsJsonAndComeFromTheCacheTheSecondTime() throws Exception {
        GameHost.start();
        rightAfterSdkInit(() -> ddtank_PeldeNia_en.requestProductDetails("ddt_coin_60,ddt_coin_300"));
        // The start's product list and the one the game asked for.
        GameHost.pumpUntil(() -> count("nativeGetProductDetailsCallback(") == 2, 4000);
        assertEquals(2, BackendServer.received("/v2/pay/products.do").size());

        String answer = GameHost.gameCalls().get(1);
        // Cutting off the leading "nativeGetProductDetailsCallback(true, " and the closing
        // parenthesis leaves a run of JSON objects for the tokenizer.
        JSONTokener products = new JSONTokener(answer.substring("nativeGetProductDetailsCallback(true, ".length(), answer.length() - 1));
        // Three objects come back, in this order, although two ids were asked for; more() then
        // proves nothing follows them.
        for (String id : new String[] {"ddt_coin_60", "ddt_coin_300", "ddt_coin_980"}) {
            assertEquals(id, ((JSONObject) products.nextValue()).getString("productId"));
        }
        assertFalse(products.more());
        // Clearing the recorded calls means awaitGameCall can match only the next answer.
        Cocos2dxHelper.gameCalls.clear();
        ddtank_PeldeNia_en.requestProductDetails("ddt_coin_60");
        // The same text comes back within 300 ms and the server still has only two product
        // requests, so this answer came from the cache.
        assertEquals(answer, GameHost.awaitGameCall("nativeGetProductDetailsCallback(", 300));
        assertEquals(2, BackendServer.received("/v2/pay/products.do").size());
    }

    @Test
    public void payBeforeAnyProductListQueriesThenShowsTheChannelsAndEndsUnpaidOrCancelled() throws Exception {
        GameHost.start();
        rightAfterSdkInit(() -> ddtank_PeldeNia_en.sendMessageAsynPay("ddt_coin_60", "order=1"));
        GameHost.pump(2000);
        GameHost.pumpUntil(() -> payDialog() != null, 1000);
        Dialog dialog = payDialog();
        GridView channels = dialog.findViewById(R.id.wa_sdk_gv_pay_form);

        // Two product requests: the start's, and the one the pay made because no list was known
        // yet.
        assertEquals(2, BackendServer.received("/v2/pay/products.do").size());
        assertEquals(1, channels.getCount()); // CARD needs a WEBPAY component
        assertEquals("GOOGLEPLAY", ((WASdkPayChannel) channels.getItemAtPosition(0)).getChannelName());
        // After a click on the only channel the dialog is still showing; only the back button
        // closes it, and the game never gets a nativePayCallback.
        channels.performItemClick(null, 0, 0);
        GameHost.pump(300);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.wa_sdk_web_pay_back).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, count("nativePayCallback"));
    }

    // A failed product list ends the parked buy unpaid; the next list answers the game, with no old buy in it.
    @Test
    public void aFailedProductListEndsTheParkedBuyAndTheNextListGoesToTheGame() {
        GameHost.start();
        // Every product request fails from here until BackendServer.reset below.
        BackendServer.fail("/v2/pay/products.do");
        rightAfterSdkInit(() -> ddtank_PeldeNia_en.sendMessageAsynPay("ddt_coin_60", "order=1"));
        // The start's list and the buy's both fail: one ends the buy, the other answers as a product list.
        GameHost.pumpUntil(() -> count("nativePayCallback(false)") == 1 && count("nativeGetProductDetailsCallback(false, )") == 1, 4000);

        BackendServer.reset();
        Cocos2dxHelper.gameCalls.clear();
        ddtank_PeldeNia_en.requestProductDetails("ddt_coin_60");
        assertTrue(GameHost.awaitGameCall("nativeGetProductDetailsCallback(", 3000).startsWith("nativeGetProductDetailsCallback(true, "));
        GameHost.pump(300);
        // No pay dialog appears, so the new list did not bring back the old parked buy.
        assertNull(payDialog());
    }

    // Only ids of the game's list reach the SDK; a product of a single channel goes straight to it, and PayManager
    // refuses a second pay within a second of the first.
    @Test
    public void singleChannelProductIsPaidDirectlyAndRepeatsWithinASecondAreRefused() throws Exception {
        GameHost.start();
        // Waiting for the start's list first means the pays below find known products and are not
        // parked.
        GameHost.awaitGameCall("nativeGetProductDetailsCallback(", 4000);
        ddtank_PeldeNia_en.sendMessageAsynPay("ddt_coin_1", "order=1");
        GameHost.pump(10);
        Thread.sleep(150); // GameSdkActivity.pay's 120 ms guard
        // The answer is queued before the second pay; ddt_coin_1 is not in the list and never
        // reaches the SDK, so this answer goes to order=2.
        GooglePlayPay.answerNext(200, "paid");
        ddtank_PeldeNia_en.sendMessageAsynPay("ddt_coin_300", "order=2");
        assertEquals("nativePayCallback(true)", GameHost.awaitGameCall("nativePayCallback(", 300));
        // No dialog was shown, so the single-channel product went straight to its channel.
        assertNull(ShadowDialog.getLatestDialog());

        Thread.sleep(150);
        GooglePlayPay.answerNext(200, "paid");
        ddtank_PeldeNia_en.sendMessageAsynPay("ddt_coin_300", "order=3");
        GameHost.pump(100);
        // order=3 comes within a second of the paid order and gets no answer at all; after
        // pump(1000) the same request goes through.
        assertEquals(1, count("nativePayCallback"));
        GameHost.pump(1000);
        ddtank_PeldeNia_en.sendMessageAsynPay("ddt_coin_300", "order=3");
        GameHost.pumpUntil(() -> count("nativePayCallback(true)") == 2, 300);
    }

    /** Runs the game's call right after the SDK's init, 2 s after start, before the start's product list is back. */
    private static void rightAfterSdkInit(Runnable call) {
        new Handler(Looper.getMainLooper()).postDelayed(call, 2000);
    }

    private static long count(String prefix) {
        // Matches by prefix, so "nativePayCallback" counts both true and false answers.
        return GameHost.gameCalls().stream().filter(call -> call.startsWith(prefix)).count();
    }

    private static Dialog payDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that holds the pay grid counts; any other latest dialog gives null.
        return dialog != null && dialog.findViewById(R.id.wa_sdk_gv_pay_form) != null ? dialog : null;
    }
}
