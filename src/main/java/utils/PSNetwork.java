/*
 * Keeps the application context rather than the activity, so the static field never holds an
 * activity that has ended. init must run before the context is used.
 */
package utils;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the app context for the native network layer's reachability queries.
 */
public class PSNetwork {
	private static Context mContext;

	public static void init(Activity activity) {
		mContext = activity.getApplicationContext();
	}
}
