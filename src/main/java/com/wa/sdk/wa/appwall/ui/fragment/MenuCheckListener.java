/*
 * Handles a choice in MainFragment's popup menu. It maps the checked radio id to a tab index,
 * switches the tab host to it and closes the popup. It writes MainFragment's selectedTab and uses
 * its tabHost, so it must only run after bindViews has set the tab host up.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.widget.RadioGroup;

class MenuCheckListener implements RadioGroup.OnCheckedChangeListener {

    final MainFragment mainFragment;

    MenuCheckListener(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The apps (0), info (1) and more (2) items set selectedTab. Any other id re-selects the
        // current tab.
        if(checkedId == mainFragment.getResourceId("wa_sdk_rbtn_main_menu_apps", "id")){
            mainFragment.selectedTab = 0;
        } else if(checkedId == mainFragment.getResourceId("wa_sdk_rbtn_main_menu_info", "id")){
            mainFragment.selectedTab = 1;
        } else if(checkedId == mainFragment.getResourceId("wa_sdk_rbtn_main_menu_more", "id")){
            mainFragment.selectedTab = 2;
        }
        mainFragment.tabHost.setCurrentTab(mainFragment.selectedTab);
        mainFragment.dismissMenu();
    }
}
