/*
 * Subclasses register with WANetworkManager and are called on each connectivity broadcast with the
 * new and previous networks, either of which may be null.
 */
package com.wa.sdk.common.observer;

import android.net.NetworkInfo;

/**
 * Told by WANetworkManager when the connectivity changes.
 */
public abstract class WANetworkObserver {

    public abstract void onNetworkStateChanged(boolean isConnected, NetworkInfo currentNetwork, NetworkInfo previousNetwork);
}
