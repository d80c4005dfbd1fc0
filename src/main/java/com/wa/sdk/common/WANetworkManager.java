/*
 * Singleton that registers a connectivity broadcast receiver once, on the application context. On
 * each broadcast it compares the new active network with the one cached at the previous broadcast,
 * then notifies a snapshot of the observers. Queries read the live state from ConnectivityManager;
 * only the notification path uses the cached value. No method removes an observer or unregisters
 * the receiver, so both stay for the life of the instance.
 */
package com.wa.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the current network and tells registered observers when connectivity changes.
 */
public class WANetworkManager {

    private static WANetworkManager instance;

    private final ConnectivityManager connectivityManager;
    private final List<WANetworkObserver> observers = new ArrayList<>();
    /**
     * The network seen at the last broadcast, handed to observers as previousNetwork.
     */
    private NetworkInfo currentNetwork;

    private WANetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        currentNetwork = connectivityManager.getActiveNetworkInfo();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread, because the receiver is registered without a Handler,
                // so observers are called there too.
                onConnectivityChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized WANetworkManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used because the receiver registered in the constructor
            // stays registered on it.
            instance = new WANetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    public NetworkInfo getCurrentNetwork() {
        // Null when no network is active.
        return connectivityManager.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getCurrentNetwork();
        return info != null && info.isConnected();
    }

    public void registerNetworkObserver(WANetworkObserver observer) {
        synchronized (observers) {
            // Null and already registered observers are ignored; contains uses the observer's
            // equals.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    private void onConnectivityChanged() {
        NetworkInfo previous = currentNetwork;
        currentNetwork = getCurrentNetwork();
        // For example, going from Wi-Fi to no network gives connected false, currentNetwork null
        // and previous the Wi-Fi info.
        boolean connected = currentNetwork != null && currentNetwork.isConnected();
        List<WANetworkObserver> copy;
        synchronized (observers) {
            // Copied under the lock and notified outside it, so an observer may register another
            // one without a ConcurrentModificationException; an observer added during a dispatch
            // first hears of the next change.
            copy = new ArrayList<>(observers);
        }
        for (WANetworkObserver observer : copy) {
            observer.onNetworkStateChanged(connected, currentNetwork, previous);
        }
    }
}
