/*
 * Keeps game lifecycle state in static fields; scheduling itself only writes a log line.
 */
package com.peldenia.ddtank.localNotification;

import android.app.Activity;
import android.util.Log;

/**
 * Local notifications of the game. The main activity marks the game as in the foreground when it
 * is created, and on its way out schedules the local notifications before marking it as gone. No
 * notification is handed to it from Java, so there is nothing to schedule.
 */
public class LocalNotificationHelper {
	private static final String TAG = "LocalNotificationHelper";
	/**
	 * Static, so the value set last stays in place across Activity instances until it is replaced.
	 */
	private static Activity mActivity;
	private static boolean mIsEnterForeground = false;

	public static void setCurrentActivity(Activity activity) {
		mActivity = activity;
	}

	public static void setIsEnterForeground(boolean isEnterForeground) {
		mIsEnterForeground = isEnterForeground;
	}

	public static void startLocalNotifications() {
		// Logs at debug level only; nothing is scheduled or cancelled.
		Log.d(TAG, "no local notification to schedule");
	}
}
