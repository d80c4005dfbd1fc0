/*
 * Gives SDK activities one fragment container. Fragments are swapped in with replace and recorded
 * on the back stack, so popBack can walk back through them and close the activity at the first
 * one. The fragment manager is taken in onCreate, so the stack methods work only after that has
 * run.
 */
package com.wa.sdk.wa.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Base for SDK activities: a stack of fragments in the container view containerId, and resource
 * lookups by name in the host app's package.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Id of the view the fragments are placed in; subclasses set it after their layout.
     */
    protected int containerId = 0;
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 获取资源ID, 0 when the name is not found
     */
    public int getResourceId(String name, String defType) {
        return getResources().getIdentifier(name, defType, getPackageName());
    }

    public void addFragmentToStack(Fragment fragment) {
        addFragmentToStackWithAnimation(fragment, 0, 0, 0, 0);
    }

    /**
     * Replaces the fragment in the container and keeps the old one on the back stack. An animation
     * id of 0 means none.
     */
    public void addFragmentToStackWithAnimation(Fragment fragment, int enter, int exit, int popEnter, int popExit) {
        // containerId must be set before this runs. Each call adds exactly one back-stack entry,
        // and popBack relies on that.
        fragmentManager.beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the previous fragment, or exits when the first one is showing.
     */
    public void popBack() {
        // Every fragment goes on the back stack, so a count of 1 means only the first fragment is
        // left. Popping it would leave the container empty, so the activity is finished instead.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            exit();
        }
    }

    public void exit() {
        finish();
    }
}
