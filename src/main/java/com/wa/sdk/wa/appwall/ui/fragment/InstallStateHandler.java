/*
 * Relays install and uninstall events to the list adapter, which flips the matching row's flag.
 * Events that arrive before the adapter exists are dropped.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import com.wa.sdk.wa.appwall.listener.AppStateListener;

class InstallStateHandler extends AppStateListener {
    final AppWallFragment fragment;

    InstallStateHandler(AppWallFragment appWallFragment) {
        this.fragment = appWallFragment;
    }

    @Override
    public void onInstallStateChanged(boolean installed, String pkg) {
        if (this.fragment.adapter != null) {
            if (installed) {
                this.fragment.adapter.markInstalled(pkg);
            } else {
                this.fragment.adapter.markUninstalled(pkg);
            }
        }
    }
}
