/*
 * Hosts the account screens in a full-window activity. onCreate inflates the layout, binds the
 * title bar and its back button, stretches the window to fill the screen, pushes
 * SwitchAccountFragment as the first screen and then resolves the slide animation ids. Fragments
 * pushed later through addFragmentToStackWithAnimation use those ids, and both the back key and
 * the title-bar arrow go to popBack. Child fragments report an outcome with setResult and close
 * the screen with exit.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.user.ui.switchaccount.SwitchAccountFragment;
import com.wa.sdk.wa.widget.TitleBar;

public class WAAccountActivity extends BaseActivity {

    private TitleBar titleBar;
    private FrameLayout container;

    /**
     * Animation resource ids stay 0 until loadAnimations runs; overridePendingTransition treats 0
     * as no animation.
     */
    private int enterFromLeftAnim = 0;
    private int enterFromRightAnim = 0;
    private int exitToLeftAnim = 0;
    private int exitToRightAnim = 0;

    private boolean active = true;

    private void initViews() {
        // Runs before the first fragment is added in onCreate, so containerId and the title bar
        // are set by then.
        containerId = getResourceId("wa_sdk_fl_account_container", "id");
        titleBar = (TitleBar) findViewById(getResourceId("wa_sdk_tb_account", "id"));
        container = (FrameLayout) findViewById(getResourceId("wa_sdk_fl_account_container", "id"));
        // The arrow reaches popBack through BackClickListener, the same path as onBackPressed.
        titleBar.setLeftButton(getResourceId("wa_sdk_ic_title_back", "drawable"), new BackClickListener(this));
        titleBar.setTitleTextColor(getResourceId("wa_sdk_color_white", "color"));
    }

    private void loadAnimations() {
        enterFromLeftAnim = getResourceId("wa_sdk_anim_in_from_left", "anim");
        enterFromRightAnim = getResourceId("wa_sdk_anim_in_from_right", "anim");
        exitToLeftAnim = getResourceId("wa_sdk_anim_out_to_left", "anim");
        exitToRightAnim = getResourceId("wa_sdk_anim_out_to_right", "anim");
    }

    /**
     * Uses the ids loaded by loadAnimations, pairing a right-in and left-out move with the left-in
     * and right-out move that mirrors it; a call made before onCreate ends would pass 0 for each.
     */
    public void addFragmentToStackWithAnimation(Fragment fragment) {
        super.addFragmentToStackWithAnimation(fragment, enterFromRightAnim, exitToLeftAnim, enterFromLeftAnim, exitToRightAnim);
    }

    @Override
    public void exit() {
        // Called after finish so the closing screen slides out to the right with no enter
        // animation for whatever shows beneath.
        finish();
        overridePendingTransition(0, exitToRightAnim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // WAUserProxy gets the first claim on each result; the default handling runs only when it
        // returns false.
        if (!WAUserProxy.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key pops the fragment stack through BaseActivity rather than calling the
        // default back handling.
        popBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("wa_sdk_activity_account", "layout"));
        initViews();
        // Forces the window to MATCH_PARENT in both directions, whatever size the theme gives it.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attrs);
        // SwitchAccountFragment is the first screen. loadAnimations runs after this line, so the
        // animation ids are still 0 here.
        addFragmentToStack(SwitchAccountFragment.newInstance(null));
        loadAnimations();
    }

    /**
     * The first parameter is passed on as the result code; with null data the Intent carries no
     * extras.
     */
    public void setResult(int requestCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        setResult(requestCode, intent);
    }

    public void setTitleText(int resId) {
        // The null check covers calls made before initViews has bound the title bar.
        if (titleBar != null) {
            titleBar.setTitleText(resId);
        }
    }
}
