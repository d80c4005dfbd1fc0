/*
 * Listens for package install and removal broadcasts, keeps the manager's set of installed
 * packages in step, and then tells the manager's observers. It reads the package name from the
 * intent's data and updates the manager's fields directly.
 */
package com.wa.sdk.wa.appwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.utils.StringUtil;

class AppReceiver extends BroadcastReceiver {
    /**
     * The manager whose installedPackages set and observers this receiver updates.
     */
    final WAAppManager manager;

    AppReceiver(WAAppManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (null != intent) {
            // An intent with no data string is ignored.
            String pkg = intent.getDataString();
            if (!StringUtil.isEmpty(pkg)) {
                String scheme = intent.getScheme();
                if (!StringUtil.isEmpty(scheme)) {
                    // Turns "package:com.example.app" into "com.example.app".
                    pkg = intent.getData().getSchemeSpecificPart();
                }
                // Any action other than these three changes nothing.
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || "android.intent.action.PACKAGE_INSTALL".equals(intent.getAction())) {
                    // The set changes before observers are told, so isInstalled already agrees
                    // inside their callback.
                    manager.installedPackages.add(pkg);
                    manager.observers.onInstallStateChanged(true, pkg);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    manager.installedPackages.remove(pkg);
                    manager.observers.onInstallStateChanged(false, pkg);
                }

            }
        }
    }
}
