/*
 * Clears four directories in turn through FileUtil.clearDir. The databases and shared_prefs
 * directories are found under the data directory named in the app's ApplicationInfo.
 */
package utils;

import android.content.Context;

import com.wa.sdk.common.utils.FileUtil;

import java.io.File;

/**
 * Wipes what the app has stored: its cache, files, databases and shared preferences.
 */
public class DataCleanManager {
	public static void cleanApplicationData(Context context) {
		File dataDir = new File(context.getApplicationInfo().dataDir);
		FileUtil.clearDir(context.getCacheDir());
		FileUtil.clearDir(context.getFilesDir());
		FileUtil.clearDir(new File(dataDir, "databases"));
		FileUtil.clearDir(new File(dataDir, "shared_prefs"));
	}
}
