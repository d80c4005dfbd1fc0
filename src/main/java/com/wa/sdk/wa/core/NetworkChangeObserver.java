/*
 * Network observer for a CacheManager that calls refresh on the owner each time connectivity is
 * regained; losing the connection is ignored.
 */
package com.wa.sdk.wa.core;

import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;

class NetworkChangeObserver extends WANetworkObserver {

    final CacheManager owner;

    NetworkChangeObserver(CacheManager manager) {
        owner = manager;
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected, NetworkInfo networkInfo,
                                      NetworkInfo oldNetworkInfo) {
        if (isConnected) {
            owner.refresh();
        }
    }

}
