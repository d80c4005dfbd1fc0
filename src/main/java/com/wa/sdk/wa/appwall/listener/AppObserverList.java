/*
 * Passes a package install or removal on to every registered listener, walking the shared observer
 * list from its end to its start while holding that list's lock.
 */
package com.wa.sdk.wa.appwall.listener;

import com.wa.sdk.common.observer.WAObservable;

/**
 * Tells every registered AppStateListener that a package was installed or removed.
 */
public class AppObserverList extends WAObservable {

    public AppObserverList() {
    }

    public void onInstallStateChanged(boolean installed, String pkg) {
        // Every registered observer must be an AppStateListener, or the cast below throws during
        // dispatch.
        synchronized (mObservers) {
            // Counting down means a listener removed during dispatch does not cause the next one
            // to be skipped.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                ((AppStateListener) mObservers.get(i)).onInstallStateChanged(installed, pkg);
            }
        }
    }
}
