/*
 * Process-wide record of installed package names plus a list of app-state observers. init runs
 * once: it registers a broadcast receiver for package add and remove events and fills a sorted set
 * from PackageManager. isInstalled then answers from that set. Observers are only added and
 * removed here, and the receiver is built with a reference to this manager.
 */
package com.wa.sdk.wa.appwall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.appwall.listener.AppObserverList;
import com.wa.sdk.wa.appwall.listener.AppStateListener;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class WAAppManager {
    private static WAAppManager instance = null;
    private Context context;
    private PackageManager packageManager;
    private boolean initialized = false;
    private final AppReceiver receiver = new AppReceiver(this);
    SortedSet installedPackages = new TreeSet();
    AppObserverList observers = new AppObserverList();

    private WAAppManager() {}

    public static WAAppManager getInstance() {
        synchronized (WAAppManager.class) {
            if (instance == null) {
                instance = new WAAppManager();
            }

            return instance;
        }
    }

    public void init(Context appContext) {
        if (!initialized) {
            // Using the application context ties the receiver registration to the process rather
            // than to the caller's activity.
            context = appContext.getApplicationContext();
            IntentFilter filter = new IntentFilter();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                filter.addAction("android.intent.action.PACKAGE_INSTALL");
            }
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, so without this scheme the filter would
            // match none of them.
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
            packageManager = context.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            // Null entries are skipped; the TreeSet keeps names sorted and drops duplicates.
            for (PackageInfo info : packageInfoList) {
                if (null != info) {
                    installedPackages.add(info.packageName);
                }
            }
            initialized = true;
        }
    }

    public void addObserver(AppStateListener observer) {
        observers.registerObserver(observer);
    }

    public boolean isInstalled(String pkg) {
        // Strings StringUtil reports as empty return false without consulting the set.
        return StringUtil.isEmpty(pkg) ? false : installedPackages.contains(pkg);
    }

    public void removeObserver(AppStateListener observer) {
        observers.unregisterObserver(observer);
    }
}
