/*
 * Drives the log console through WACommonProxy: the floating Log button, the log, event and crash
 * tabs, the crash file detail and deletion, and the button's close and drag behaviour. Crash logs
 * are written under the external cache dir before the console lists them. floatingButton() picks
 * the newest attached button from the window manager's shared list. Tests run in name order, so
 * the button test, which needs the first application, runs first.
 */
package com.wa.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenia.ddtank.R;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import host.GameHost;

/**
 * J18: the debug log console, through WACommonProxy as the game would call it. The console keeps the first
 * test's application, so only the first test sees the activity its button starts.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogcatConsoleTest {

    @Test
    public void buttonOpensTheConsoleWithLogEventAndCrashTabs() throws Exception {
        Activity game = GameHost.start();
        // Written before the console opens, so the crash tab lists it.
        writeCrash(game, "crash_1.log", "boom");

        WACommonProxy.enableLogcat(game);
        GameHost.pump(50);
        Button button = floatingButton();
        assertEquals("Log", button.getText().toString());
        button.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogcatActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, as the system would start it.
        LogcatActivity console = Robolectric.buildActivity(LogcatActivity.class, started).setup().get();

        WACommonProxy.log("Game", "hello");
        WACommonProxy.logEvent("WINGA", "ghw_login", 0L, "{\"level\":3}");
        GameHost.pump(50);
        ListView logs = (ListView) console.findViewById(R.id.wa_sdk_lv_log);
        // Only the plain log line is here, because the logEvent call does not add to this tab; the
        // line ends with its tag and message after its own prefix.
        assertEquals(1, logs.getAdapter().getCount());
        assertTrue(logs.getAdapter().getItem(0).toString().endsWith(" Game: hello"));

        FragmentTabHost tabs = (FragmentTabHost) console.findViewById(R.id.wa_sdk_fth_log_main_tabs);
        tabs.setCurrentTab(1);
        GameHost.pump(50);
        // Looked up again by the same id after the tab switch; the match now holds the event
        // entry, with the name and then its JSON on the next line.
        ListView events = (ListView) console.findViewById(R.id.wa_sdk_lv_log);
        assertEquals(1, events.getAdapter().getCount());
        assertTrue(events.getAdapter().getItem(0).toString().endsWith(" WINGA ghw_login\n{\"level\":3}"));
        console.findViewById(R.id.wa_sdk_btn_log_clear).performClick();
        assertEquals(0, events.getAdapter().getCount());

        tabs.setCurrentTab(2);
        GameHost.pump(50);
        ListView crashes = (ListView) console.findViewById(R.id.wa_sdk_lv_crash);
        assertEquals(1, crashes.getAdapter().getCount());
        // Crash rows are the log File objects themselves, matched here by name.
        assertEquals("crash_1.log", ((File) crashes.getAdapter().getItem(0)).getName());
    }

    @Test
    public void crashFileOpensInADetailDialogAndDeleteAllEmptiesTheList() throws Exception {
        File crashDir = writeCrash(GameHost.start(), "crash_2.log", "boom\nat Game.run");
        // Built without an intent from the button; the crash file written just before is still
        // listed.
        LogcatActivity console = Robolectric.buildActivity(LogcatActivity.class).setup().get();
        ((FragmentTabHost) console.findViewById(R.id.wa_sdk_fth_log_main_tabs)).setCurrentTab(2);
        GameHost.pump(50);

        ListView crashes = (ListView) console.findViewById(R.id.wa_sdk_lv_crash);
        // Clicking a row shows the file's full text in a dialog, with the newline kept.
        shadowOf(crashes).performItemClick(0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("boom\nat Game.run", ((TextView) detail.findViewById(R.id.wa_sdk_tv_detail_text)).getText().toString());
        detail.findViewById(R.id.wa_sdk_detail_close).performClick();
        assertFalse(detail.isShowing());
        console.findViewById(R.id.wa_sdk_btn_crash_delete_all).performClick();
        assertEquals(0, crashes.getAdapter().getCount());
        // Delete all removes the files from disk as well as the rows.
        assertEquals(0, crashDir.list().length);
    }

    @Test
    public void theButtonClosesTheOpenConsoleIsDraggedAndGoesAwayWhenDisabled() {
        Activity game = GameHost.start();
        WACommonProxy.enableLogcat(game);
        GameHost.pump(50);
        Button button = floatingButton();
        // Opening the console adds a second floating button, which floatingButton() then returns
        // as the newest attached one.
        ActivityController<LogcatActivity> console = Robolectric.buildActivity(LogcatActivity.class).setup();
        GameHost.pump(50);
        Button consoleButton = floatingButton();
        // Clicking this button while the console is open finishes the console, and destroying the
        // console removes its button from the window.
        consoleButton.performClick();
        GameHost.pump(50);
        assertTrue(console.get().isFinishing());
        console.destroy();
        assertFalse(consoleButton.isAttachedToWindow());

        // A drag moves the button; the next one starts where it was left.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // From the down at 10,10 to 60,80 is a move of 50 by 70, which the re-enabled button shows
        // as x 50 and y 70.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 80, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 80, 0));
        WACommonProxy.disableLogcat(game);
        GameHost.pump(50);
        // Disabling removes the game's button from the window.
        assertFalse(button.isAttachedToWindow());
        WACommonProxy.enableLogcat(game);
        GameHost.pump(50);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatingButton().getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(70, params.y);
    }

    /** Writes a crash log where the console's crash tab lists them; returns that folder. */
    private static File writeCrash(Activity game, String name, String text) throws Exception {
        // Storage is marked mounted first, since the folder sits in the external cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File crashDir = new File(FileUtil.getExternalCacheDir(game), "log/crash");
        crashDir.mkdirs();
        Files.write(new File(crashDir, name).toPath(), text.getBytes("UTF-8"));
        return crashDir;
    }

    /** The newest floating button that is on screen (the window manager's list is shared by every activity). */
    private static Button floatingButton() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Activity.WINDOW_SERVICE))).getViews();
        // Scans from the end and skips any view that is no longer attached.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i) instanceof Button && views.get(i).isAttachedToWindow()) {
                return (Button) views.get(i);
            }
        }
        throw new AssertionError("no floating button among " + views);
    }
}
