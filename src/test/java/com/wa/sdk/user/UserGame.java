/*
 * Helpers the user tests drive the game with. start resets the account managers' static flag, then
 * waits for the SDK's start-up calls. openLogin returns the dialog that the game's init and login
 * calls raise, and platforms and tap read and click that dialog's list by the names its rows show.
 * login chains these and returns the login callback's text. Views are found by resource name
 * through the context's resources, so callers pass plain id names.
 */
package com.wa.sdk.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peldenia.ddtank.peldenia.en.ddtank_PeldeNia_en;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.BaseAccountManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import host.GameHost;

/**
 * The game's side of the user jobs: a start with the SDK initialised, the login dialog, the names a list shows
 * and a tap on one.
 */
final class UserGame {
    private UserGame() {
    }

    /** Starts the game and waits for the SDK's start (it ends with the product query). */
    static ddtank_PeldeNia_en start() {
        // As in a new process, the account managers take this test's application (they keep it statically).
        ReflectionHelpers.setStaticField(BaseAccountManager.class, "initialized", false);
        ddtank_PeldeNia_en activity = GameHost.start();
        // The product-details callback ends the start-up, so waiting up to 5000 ms for it means
        // the SDK has finished starting.
        GameHost.awaitGameCall("nativeGetProductDetailsCallback", 5000);
        // Clearing the recorded game calls leaves later waits only the calls made after start-up.
        Cocos2dxHelper.gameCalls.clear();
        return activity;
    }

    /** The game's init and login calls; returns the login dialog. */
    static Dialog openLogin() {
        ddtank_PeldeNia_en.sendMessageInitSdk();
        ddtank_PeldeNia_en.sendMessageLogin("");
        // Gives queued UI work 100 ms to run, so the dialog is up before it is fetched.
        GameHost.pump(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The return type is inferred from the caller, so asking for the wrong view type shows up as a
     * ClassCastException where the result is used.
     */
    static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(id(dialog.getContext(), id));
    }

    static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(id(activity, id));
    }

    /**
     * Each row is built through the adapter's getView and its name TextView is read, so the list
     * holds what a user would see, in adapter order. An empty adapter gives an empty list.
     */
    static List<String> platforms(AdapterView<?> list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) item.findViewById(id(list.getContext(), "wa_sdk_tv_item_login_form_name"))).getText().toString());
        }
        return shown;
    }

    static void tap(AdapterView<?> list, String platform) {
        // The position follows the adapter's order from platforms, and it is passed as both the
        // position and the row id.
        int position = platforms(list).indexOf(platform);
        list.performItemClick(null, position, position);
    }

    /** Logs in through the dialog with that platform; returns what reached the game. */
    static String login(String platform) {
        tap(view(openLogin(), "wa_sdk_gv_login_form"), platform);
        // Waits up to 3000 ms for the login callback the game receives.
        String login = GameHost.awaitGameCall("nativeLoginCallback", 3000);
        Cocos2dxHelper.gameCalls.clear();
        return login;
    }

    /** A callback that notes each answer in heard: the code, the code and message of an error, or "cancel". */
    static <T> WACallback<T> recorder(List<String> heard) {
        // Each answer appends one entry, so the list keeps the order in which the answers came. A
        // success records only its code.
        return new WACallback<T>() {
            @Override
            public void onSuccess(int code, String message, T result) {
                heard.add(String.valueOf(code));
            }

            @Override
            public void onError(int code, String message, T result, Throwable throwable) {
                heard.add(code + " " + message);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        };
    }

    /** The stored login (the SDK's preferences). */
    static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("wa_sdk_login_config", Context.MODE_PRIVATE);
    }

    private static int id(Context context, String name) {
        // getIdentifier returns 0 when no id resource has that name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
