/*
 * Robolectric checks of the app wall's parts, each test standing alone. The icon test toggles the
 * extend flag in the SDK's config preferences and counts Buttons attached to the shadow window
 * manager. The banner test parcels a fragment's arguments, then feeds a BannerPagerAdapter three
 * batches. The list test calls PullListView's scroll callback by hand, and the launch test asks
 * AppLauncher for a package this host lacks. icons is the shared counter: any attached Button
 * counts as one icon.
 */
package com.wa.sdk.wa.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.peldenia.ddtank.R;

import com.wa.sdk.appwall.WAApwProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.appwall.adapter.BannerPagerAdapter;
import com.wa.sdk.wa.appwall.model.BannerAppInfo;
import com.wa.sdk.wa.appwall.ui.fragment.AppBannerFragment;
import com.wa.sdk.wa.appwall.util.AppLauncher;
import com.wa.sdk.wa.common.flow.FlowWindow;
import com.wa.sdk.wa.widget.pullview.LoadMode;
import com.wa.sdk.wa.widget.pullview.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

/** The rules the app wall rests on: the icon's gate and lifetime, banner parcelling and looping, auto-load, launching. */
@RunWith(RobolectricTestRunner.class)
public class AppWallRulesTest {

    @Test
    public void theIconShowsOnlyWithExtendEnabledAndGoesWithItsActivity() {
        Application app = RuntimeEnvironment.getApplication();
        WASdkProperties.getInstance().init(app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(controller.get().getWindowManager());
        // commit writes synchronously, so the flag is stored before showEntryFlowIcon reads it.
        app.getSharedPreferences("wa_sdk_config", 0).edit().putBoolean("wa_sdk_enable_extend", false).commit();
        WAApwProxy.showEntryFlowIcon(controller.get());
        // With extend off, no window is added.
        assertEquals(0, icons(windows));

        app.getSharedPreferences("wa_sdk_config", 0).edit().putBoolean("wa_sdk_enable_extend", true).commit();
        // Two show calls must still leave one icon, so a repeated show adds no second window.
        WAApwProxy.showEntryFlowIcon(controller.get());
        WAApwProxy.showEntryFlowIcon(controller.get());
        assertEquals(1, icons(windows));
        // Destroying the activity must also remove the icon it owns, bringing the count back to
        // zero.
        controller.pause().stop().destroy();
        assertEquals(0, icons(windows));
    }

    // What the icon and the log console button rest on: hiding a window that is not on screen does nothing.
    @Test
    public void aFloatingWindowHiddenAgainIsLeftAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The window's fields are set directly, so no other setup is needed before show.
        FlowWindow window = new FlowWindow();
        window.windowManager = activity.getWindowManager();
        window.layoutParams = FlowWindow.createLayoutParams(activity, null, "x", "y");
        window.view = new Button(activity);
        // One show followed by two hides: the second hide must not throw, and no Button may remain
        // attached.
        window.show();
        window.hide();
        window.hide();
        assertEquals(0, icons((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())));
    }

    @Test
    public void aBannerComesBackFromItsParcelAsABannerAndItsLoopCopiesKeepTheAppIdAndMirrorTheEnds() {
        // Six banners, apw00 to apw05 with verticals v0 to v5, serve both the parcel check and the
        // three batches.
        BannerAppInfo[] banners = new BannerAppInfo[6];
        for (int i = 0; i < 6; i++) {
            banners[i] = new BannerAppInfo();
            banners[i].setAppId("apw0" + i);
            banners[i].setBannerVertical("v" + i);
        }
        Parcel parcel = Parcel.obtain();
        // The arguments are written to a real parcel and read back with the model's class loader,
        // so the check proves BannerAppInfo rebuilds both fields from the parcel.
        AppBannerFragment.newInstance(banners[0]).getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle arguments = parcel.readBundle(BannerAppInfo.class.getClassLoader());
        BannerAppInfo back = arguments.getParcelable("data");
        assertEquals("apw00 v0", back.getAppId() + " " + back.getBannerVertical());

        // The adapter is built with null because only its banner list methods are used.
        BannerPagerAdapter adapter = new BannerPagerAdapter(null);
        // Three banners become five pages, with a copy of the last in front and a copy of the
        // first at the end, so page 0 is apw02 and page 4 is apw00.
        adapter.addBanners(Arrays.asList(banners).subList(0, 3), false);
        assertEquals(5, adapter.getCount());
        assertEquals("apw02 apw00", adapter.getBanner(0).getAppId() + " " + adapter.getBanner(4).getAppId());
        // Later batches, of two banners and of one, extend the loop: the front copy is the new last banner.
        adapter.addBanners(Arrays.asList(banners).subList(3, 5), false);
        // Seven pages: five banners plus the two copies. The end copy is still apw00, now at page
        // 6.
        assertEquals("7 apw04 apw00", adapter.getCount() + " " + adapter.getBanner(0).getAppId() + " " + adapter.getBanner(6).getAppId());
        adapter.addBanners(Arrays.asList(banners).subList(5, 6), false);
        // Eight pages: six banners plus two copies, with apw05 in front and apw00 at page 7.
        assertEquals("8 apw05 apw00", adapter.getCount() + " " + adapter.getBanner(0).getAppId() + " " + adapter.getBanner(7).getAppId());
    }

    @Test
    public void autoLoadAtTheBottomAsksForMoreAndKeepsTheFooterSpinning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullListView list = new PullListView(activity);
        int[] loads = {0};
        list.setLoadMode(LoadMode.AUTO_LOAD);
        list.setOnLoadMoreListener(() -> loads[0]++);
        // The ArrayAdapter is empty, so the row the list's adapter serves at position 0 is the
        // list's own footer.
        list.setAdapter(new ArrayAdapter<String>(activity, 0));
        // Calling the idle scroll state directly plays the part of a scroll that stops; with no
        // rows the list is already at its end.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View footer = list.getAdapter().getView(0, null, list);
        // One idle event must ask for exactly one load.
        assertEquals(1, loads[0]);
        // While the load is pending, the footer's progress image carries an animation that repeats
        // without end.
        assertEquals(Animation.INFINITE, footer.findViewById(R.id.wa_sdk_iv_pullview_footer_progress).getAnimation().getRepeatCount());
    }

    @Test
    public void launchingAPackageWithoutALaunchIntentThrowsAndStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // This host has no launch intent for the package, so launchApp throws
        // NameNotFoundException.
        assertThrows(PackageManager.NameNotFoundException.class, () -> AppLauncher.launchApp(app, "com.example.apw.game09"));
        // Nothing was started before the exception.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static int icons(ShadowWindowManagerImpl windows) {
        int n = 0;
        // Every attached Button counts as an icon, so these tests rely on no other Button being in
        // a window.
        for (Object view : windows.getViews()) {
            n += view instanceof Button ? 1 : 0;
        }
        return n;
    }
}
