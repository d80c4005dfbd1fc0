/*
 * Exercises the app wall from its floating icon through paging, refresh, launch or install, the
 * info and more tabs, and icon removal, with app lists served by the shared backend. The first
 * test waits until the stored config enables extend features, and it registers a launchable game01
 * so that its row shows Play. The second test holds every AsyncTask in a list, so it can close the
 * wall while its loads still wait. The helpers open a title-menu item, list the pageNo of each app
 * wall request, and fake a finger drag.
 */
package com.wa.sdk.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenia.ddtank.R;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.appwall.ui.activity.WAApwActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import host.GameHost;

/** J20: the app wall, from its floating entry icon. */
@RunWith(RobolectricTestRunner.class)
public class WAApwProxyTest {

    @Test
    public void theIconOpensTheWallWhichPagesRefreshesLaunchesOrInstallsAndShowsTheVersions() throws Exception {
        Activity game = GameHost.start();
        Application app = RuntimeEnvironment.getApplication();
        GameHost.pumpUntil(() -> app.getSharedPreferences("wa_sdk_config", 0).getBoolean("wa_sdk_enable_extend", false), 4000);
        ComponentName game01 = new ComponentName("com.example.apw.game01", "com.example.apw.game01.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(game01);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game01, launcher);

        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(game.getWindowManager());
        WAApwProxy.showEntryFlowIcon(game);
        // The icon is taken as the newest view the window manager holds, which is the one
        // showEntryFlowIcon just added.
        Button icon = (Button) windows.getViews().get(windows.getViews().size() - 1);
        icon.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WAApwActivity.class.getName(), open.getComponent().getClassName());

        Activity wall = Robolectric.buildActivity(WAApwActivity.class, open).setup().get();
        ListView list = (ListView) wall.findViewById(R.id.wa_sdk_lv_apw_apps);
        ViewPager banner = (ViewPager) wall.findViewById(R.id.wa_sdk_vp_apps_banner);
        // Rows with the banner header and the load-more footer; the three banner apps padded at both ends.
        GameHost.pumpUntil(() -> list.getAdapter().getCount() == 22, 4000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(5, banner.getAdapter().getCount());
        list.setSelection(list.getCount() - 1);
        GameHost.pump(100);
        // Dragging up from the last row asks for the next page, which adds five rows and takes the
        // count from 22 to 27.
        drag(list, 400, 200);
        GameHost.pumpUntil(() -> list.getAdapter().getCount() == 27, 4000);
        list.smoothScrollToPosition(0);
        GameHost.pump(1000);
        // Dragging down from the top refreshes: page 1 is asked for again and the list goes back
        // to 22 rows, so pageNos reads 1, 2, 1.
        drag(list, 250, 400);
        GameHost.pumpUntil(() -> BackendServer.received("/v1/app_wall.do").size() == 3 && list.getAdapter().getCount() == 22, 4000);
        assertEquals("[1, 2, 1]", pageNos());
        assertEquals(5, banner.getAdapter().getCount());

        // Child 0 is the banner header. Child 1 holds game01, which is registered as launchable
        // and so shows Play; child 3 holds an app that is not installed.
        Button play = (Button) list.getChildAt(1).findViewById(R.id.wa_sdk_btn_item_apw_apps_opt);
        Button install = (Button) list.getChildAt(3).findViewById(R.id.wa_sdk_btn_item_apw_apps_opt);
        assertEquals("Play", play.getText().toString());
        assertEquals("Install", install.getText().toString());
        play.performClick();
        assertEquals(game01, shadowOf(app).getNextStartedActivity().getComponent());
        install.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // Install opens the store page for game03, and the backend then gets an install tracking
        // request with app id apw03.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.apw.game03", store.getAction() + " " + store.getData());
        GameHost.pumpUntil(() -> BackendServer.received("/v1/event/install/app_wall_tracking.do").size() == 1, 4000);
        assertEquals("apw03", BackendServer.received("/v1/event/install/app_wall_tracking.do").get(0).get("installAppId"));

        // The version of an installed patch, as the hot update stores it; the menu opens the info tab,
        // then the more tab.
        WASdkProperties.getInstance().setPatchVersion(2);
        menu(wall, R.id.wa_sdk_rbtn_main_menu_info);
        assertEquals("Version " + SdkVersion.version, ((TextView) wall.findViewById(R.id.wa_sdk_tv_apw_info_sdk_version)).getText().toString());
        assertEquals("Version 2", ((TextView) wall.findViewById(R.id.wa_sdk_tv_apw_info_patch_version)).getText().toString());
        menu(wall, R.id.wa_sdk_rbtn_main_menu_more);
        assertEquals("more", ((FragmentTabHost) wall.findViewById(R.id.wa_sdk_fth_main_tabs)).getCurrentTabTag());

        WAApwProxy.hideEntryFlowIcon(game);
        assertFalse(windows.getViews().contains(icon));
    }

    @Test
    public void closingTheWallWhileItsFirstPageStillWaitsAfterARefreshDropsBothLoads() {
        List<Runnable> waiting = new ArrayList<>();
        // Every AsyncTask is kept in this list instead of being run, so the loads stay pending
        // until the loop below.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        ActivityController<WAApwActivity> wall = Robolectric.buildActivity(WAApwActivity.class).setup();
        // While the first page waits: to the info tab and back, and a pull-down refresh on the new list.
        menu(wall.get(), R.id.wa_sdk_rbtn_main_menu_info);
        menu(wall.get(), R.id.wa_sdk_rbtn_main_menu_apps);
        drag(wall.get().findViewById(R.id.wa_sdk_lv_apw_apps), 100, 300);
        // The two held tasks are the first page and the refresh.
        assertEquals(2, waiting.size());
        wall.pause().stop().destroy();
        // They run only after destroy, so their results arrive at a finished wall; the test passes
        // as long as this loop and the pump below throw nothing.
        for (Runnable task : waiting) {
            task.run();
        }
        GameHost.pump(100);
    }

    /** Opens the title menu and picks an item. */
    private static void menu(Activity wall, int item) {
        // The logo opens a popup menu, and the item is found in the newest popup window; the pump
        // lets the tab change settle.
        wall.findViewById(R.id.wa_sdk_ibtn_title_logo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        GameHost.pump(100);
    }

    private static String pageNos() {
        List<String> pages = new ArrayList<>();
        for (Map<String, String> request : BackendServer.received("/v1/app_wall.do")) {
            // One entry per app wall request, in arrival order.
            pages.add(request.get("pageNo"));
        }
        return pages.toString();
    }

    /** A finger drag from y0 to y1 in 10 px steps, one frame apart. */
    private static void drag(View view, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        // Moves go toward y1 in 10 px steps, so y1 - y0 must be a nonzero multiple of 10 for the
        // loop to reach it. A drag from 400 to 200 sends moves at 390 down to 210, then the up at
        // 200.
        int step = y1 > y0 ? 10 : -10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int y = y0 + step; y != y1; y += step) {
            // Each pump advances the clock by 20 ms, so each move has a later event time than the
            // one before.
            GameHost.pump(20);
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, y1, 0));
    }
}
