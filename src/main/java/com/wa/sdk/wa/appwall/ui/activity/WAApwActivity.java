/*
 * Hosts the app wall as a full-screen activity. onCreate loads the layout, points the inherited
 * fragment container at the main container view, looks up four slide animations by resource name
 * and then pushes a MainFragment as the first page. Later pages pushed through
 * addFragmentToStackWithAnimation reuse those animation ids. Back presses pop the fragment stack
 * through popBack, and exit closes the activity with an upward slide-out.
 */
package com.wa.sdk.wa.appwall.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.wa.sdk.wa.appwall.ui.fragment.MainFragment;
import com.wa.sdk.wa.base.BaseActivity;

public class WAApwActivity extends BaseActivity {

    /**
     * The four animation ids stay 0 until onCreate resolves them, so pushing with animation before
     * onCreate passes zeros.
     */
    private int enterFromLeftAnim = 0;
    private int enterFromRightAnim = 0;
    private int exitToLeftAnim = 0;
    private int exitToRightAnim = 0;

    /**
     * Passes the ids in the order enter-from-right, exit-to-left, enter-from-left, exit-to-right,
     * so a new page slides in from the right and a popped page slides back out to the right.
     */
    public void addFragmentToStackWithAnimation(Fragment fra) {
        super.addFragmentToStackWithAnimation(fra, this.enterFromRightAnim, this.exitToLeftAnim, this.enterFromLeftAnim, this.exitToRightAnim);
    }

    @Override
    public void exit() {
        finish();
        // The same out-to-top animation is given for both the enter and exit transitions that
        // follow finish().
        int anim = getResourceId("wa_sdk_anim_out_to_top", "anim");
        overridePendingTransition(anim, anim);
    }

    /**
     * Goes through popBack instead of the default handling, which would finish the activity at
     * once.
     */
    public void onBackPressed() {
        popBack();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        // Left gravity sets where the window sits if it is not sized to fill the screen.
        window.setGravity(Gravity.LEFT);

        setContentView(getResourceId("wa_sdk_activity_appwall", "layout"));
        // The inherited containerId must be set before addFragmentToStack runs below, because that
        // id is where fragments are placed.
        containerId = getResourceId("wa_sdk_apw_fl_main_container", "id");
        enterFromLeftAnim = getResourceId("wa_sdk_anim_in_from_left", "anim");
        enterFromRightAnim = getResourceId("wa_sdk_anim_in_from_right", "anim");
        exitToLeftAnim = getResourceId("wa_sdk_anim_out_to_left", "anim");
        exitToRightAnim = getResourceId("wa_sdk_anim_out_to_right", "anim");

        WindowManager.LayoutParams lp = window.getAttributes();
        // The window fills the screen in both directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        addFragmentToStack(new MainFragment());
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

}
