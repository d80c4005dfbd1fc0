/*
 * Callback told when a package becomes installed or uninstalled, with the package name.
 */
package com.wa.sdk.wa.appwall.listener;

public abstract class AppStateListener {
    public abstract void onInstallStateChanged(boolean installed, String pkg);
}
