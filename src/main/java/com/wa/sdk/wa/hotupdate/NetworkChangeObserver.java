/*
 * Holds a HotUpdateManager and receives network state changes through WANetworkObserver, but its
 * callback does nothing with them.
 */
package com.wa.sdk.wa.hotupdate;

import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;

// 网络状态变化监测器
class NetworkChangeObserver
extends WANetworkObserver {

	final HotUpdateManager manager;
	
	NetworkChangeObserver(HotUpdateManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public void onNetworkStateChanged(boolean connected, NetworkInfo currentNetwork, NetworkInfo previousNetwork) {
	}
	
}
