/*
 * Defines the tracking contract: subclasses must implement event sending, while the heartbeat and
 * user id hooks default to doing nothing.
 */
package com.wa.sdk.track;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.track.model.WAEvent;

public abstract class WAITrack {

	/* 发送游戏事件 */
	public abstract void trackEvent(Context context, WAEvent event);

	public void startHeartBeat(Activity context) {}

	public void stopHeartBeat(Activity context) {}

	public void setUserId(String userId) {}
}
