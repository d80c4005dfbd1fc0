/*
 * Main app-wall screen. It has a title bar with a logo button that opens a drop-down menu, a close
 * button, and a FragmentTabHost that switches among the apps, information and more tabs in a child
 * container. The menu is a RadioGroup inside a PopupWindow. Its MenuCheckListener writes
 * selectedTab and switches the tab, which is why selectedTab and tabHost are package-private. Once
 * the view exists, a guard dialog is scheduled after 500 ms unless the user cancelled it before.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.wa.sdk.common.WASharedPrefHelper;

public class MainFragment extends ApwBaseFragment {

    private ImageButton logoButton;
    private ImageView divider;
    private ImageView logoWordView;
    private ImageButton closeButton;
    /**
     * MenuCheckListener reads this field to switch tabs.
     */
    FragmentTabHost tabHost;

    private PopupWindow menuPopup;
    private RadioGroup menuGroup;
    /**
     * Held by the fragment instance rather than its view, so a recreated view reopens the last tab
     * chosen; 0 is apps, 1 information and 2 more.
     */
    int selectedTab = 0;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it.
     */
    private final Handler handler = new Handler();

    public MainFragment() {
    }

    private void setupTabs(FragmentTabHost host){
        // The order of these calls fixes the tab indexes that selectedTab uses.
        host.addTab(host.newTabSpec("apps").setIndicator("apps"), AppWallFragment.class, null);
        host.addTab(host.newTabSpec("information").setIndicator("information"), InfoFragment.class, null);
        host.addTab(host.newTabSpec("more").setIndicator("more"), MoreFragment.class, null);
    }

    private void bindViews(View controllerView){
        logoButton = (ImageButton) controllerView.findViewById(getResourceId("wa_sdk_ibtn_title_logo", "id"));
        divider = (ImageView) controllerView.findViewById(getResourceId("wa_sdk_iv_title_divider", "id"));
        logoWordView = (ImageView) controllerView.findViewById(getResourceId("wa_sdk_iv_title_logo_word", "id"));
        closeButton =  (ImageButton) controllerView.findViewById(getResourceId("wa_sdk_ibtn_title_close", "id"));
        tabHost = (FragmentTabHost) controllerView.findViewById(getResourceId("wa_sdk_fth_main_tabs", "id"));
        int containerId = getResourceId("wa_sdk_fl_main_container", "id");
        // FragmentTabHost must be set up with the child fragment manager and the container id
        // before any addTab call, so this comes before setupTabs.
        tabHost.setup(getActivity(), getChildFragmentManager(), containerId);
        logoButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setupTabs(tabHost);
        // Must run before the switch below, which checks an item in the menuGroup created here.
        setupMenu();
        tabHost.setCurrentTab(selectedTab);
        // Checking an item fires MenuCheckListener, which sets the same tab again and dismisses
        // the popup.
        switch (selectedTab){
            case 0:
                menuGroup.check(getResourceId("wa_sdk_rbtn_main_menu_apps", "id"));
                break;
            case 1:
                menuGroup.check(getResourceId("wa_sdk_rbtn_main_menu_info", "id"));
                break;
            case 2:
                menuGroup.check(getResourceId("wa_sdk_rbtn_main_menu_more", "id"));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getResourceId("wa_sdk_fragment_apw_main", "layout"), container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showGuardIfNeeded();
    }

    private void showGuardIfNeeded(){
        final WASharedPrefHelper prefHelper = WASharedPrefHelper.newInstance(getActivity(), "wa_sdk_config");
        // The flag defaults to true, so the guard keeps showing until GuardCancelListener stores
        // false.
        if(prefHelper.getBoolean("wa_sdk_extend_show_guard", true)){
            // The runnable gets this helper so its cancel listener writes to the same preferences.
            handler.postDelayed(new GuardRunnable(this, prefHelper), 500);
        }
    }

    private void setupMenu(){
        menuPopup = new PopupWindow(getActivity());
        // A non-null background lets the popup be dismissed by a touch outside it, and focusable
        // lets it receive key events such as back.
        menuPopup.setBackgroundDrawable(new ColorDrawable());
        menuPopup.setFocusable(true);
        // Inflated without a parent because the popup, not the fragment view, holds it.
        menuGroup = (RadioGroup) View.inflate(getActivity(), getResourceId("wa_sdk_layout_apw_menu", "layout"), null);
        menuGroup.setOnCheckedChangeListener(menuListener);
        menuPopup.setContentView(menuGroup);
        menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showMenu(){
        menuPopup.showAsDropDown(logoButton);
    }

    /**
     * Package-private so MenuCheckListener can close the menu after a choice.
     */
    final void dismissMenu(){
        menuPopup.dismiss();
    }

    /**
     * Field initializers run during construction, so this listener exists before setupMenu
     * registers it.
     */
    private RadioGroup.OnCheckedChangeListener menuListener = new MenuCheckListener(this);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == getResourceId("wa_sdk_ibtn_title_logo", "id")){
            showMenu();
        } else if(id == getResourceId("wa_sdk_ibtn_title_close", "id")){
            exitApp();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation){
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_SQUARE:
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                break;
        }
    }
}
