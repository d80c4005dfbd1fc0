/*
 * Hosts a full-screen log viewer with three tabs: two LogFragment tabs told apart by a "type"
 * argument of 1 and 2, and a CrashListFragment tab. onCreate builds the tabs, stretches the
 * window, registers a receiver for the close action, broadcasts the opened action and initializes
 * WALogcat. onDestroy unregisters that receiver and releases WALogcat. Back press and the close
 * broadcast both end in exit, which finishes the activity and broadcasts the closed action.
 */
package com.wa.sdk.wa.common.logcat.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.common.logcat.ui.fragment.CrashListFragment;
import com.wa.sdk.wa.common.logcat.ui.fragment.LogFragment;
import com.wa.sdk.wa.common.logcat.ui.widget.LogcatTabView;

public class LogcatActivity extends BaseActivity {

    /**
     * Built once with the field initializer, so onCreate registers and onDestroy unregisters the
     * same instance.
     */
    private LocalReceiver localReceiver = new LocalReceiver(this);
    private FragmentTabHost tabHost;

    private void initTabs() {
        // containerId and fragmentManager come from BaseActivity; the tab host swaps each tab's
        // fragment into this container.
        containerId = getResourceId("wa_sdk_fl_logcat_container", "id");
        tabHost = (FragmentTabHost) findViewById(getResourceId("wa_sdk_fth_log_main_tabs", "id"));
        // A TabHost must be set up before tabs are added, so setup has to run before addTabs.
        tabHost.setup(this, fragmentManager, containerId);
        addTabs();
    }

    private void addTabs() {
        // Each name is both the indicator text and the tab's tag.
        String logTabName = getString(getResourceId("wa_sdk_log", "string"));
        String eventTabName = getString(getResourceId("wa_sdk_event", "string"));
        String crashTabName = getString(getResourceId("wa_sdk_crash", "string"));

        LogcatTabView logTabView = new LogcatTabView(this);
        logTabView.setTitle(logTabName);

        LogcatTabView eventTabView = new LogcatTabView(this);
        eventTabView.setTitle(eventTabName);

        LogcatTabView crashTabView = new LogcatTabView(this);
        crashTabView.setTitle(crashTabName);

        // Both of the first two tabs use LogFragment, and only this "type" value separates them: 1
        // for the log tab, 2 for the event tab.
        Bundle logBundle = new Bundle();
        logBundle.putInt("type", 1);
        tabHost.addTab(tabHost.newTabSpec(logTabName).setIndicator(logTabView), LogFragment.class, logBundle);

        Bundle eventBundle = new Bundle();
        eventBundle.putInt("type", 2);
        tabHost.addTab(tabHost.newTabSpec(eventTabName).setIndicator(eventTabView), LogFragment.class, eventBundle);

        // The crash tab passes no arguments, so its fragment gets a null bundle.
        tabHost.addTab(tabHost.newTabSpec(crashTabName).setIndicator(crashTabView), CrashListFragment.class, null);
    }

    @Override
    public void exit() {
        // The closed broadcast is sent on every exit path, after finish has been requested.
        finish();
        sendBroadcast(new Intent("com.ghw.sdk.ACTION_LOGCAT_CLOSED"));
    }

    @Override
    public void onBackPressed() {
        // Back press goes through exit, not the default handling, so the closed broadcast is sent
        // here too.
        exit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getResourceId("wa_sdk_activity_logcat","layout"));

        initTabs();

        // Runs after setContentView and makes the window fill the screen in both directions.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // Index 0 is the log tab, the first one added.
        tabHost.setCurrentTab(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ghw.sdk.ACTION_CLOSE_LOGCAT");
        // Registered before the opened broadcast goes out, so a close action sent in reply can
        // already be received.
        registerReceiver(localReceiver, filter);
        sendBroadcast(new Intent("com.ghw.sdk.ACTION_LOGCAT_OPENED"));
        WALogcat.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; without it the receiver stays registered after
        // the activity is gone.
        unregisterReceiver(localReceiver);
        WALogcat.getInstance().release();
    }

    static class LocalReceiver extends BroadcastReceiver {

        final LogcatActivity activity;

        LocalReceiver(LogcatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or any action other than the close action is ignored.
            if (intent != null) {
                String action = intent.getAction();
                if ("com.ghw.sdk.ACTION_CLOSE_LOGCAT".equals(action)) {
                    activity.exit();
                }
            }
        }
    }
}
