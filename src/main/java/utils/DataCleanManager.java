package utils;

import android.content.Context;

import java.io.File;

/**
 * Wipes what the app has stored: its cache, files, databases and shared preferences.
 */
public class DataCleanManager {
	public static void cleanApplicationData(Context context) {
		File dataDir = new File(context.getApplicationInfo().dataDir);
		deleteContents(context.getCacheDir());
		deleteContents(context.getFilesDir());
		deleteContents(new File(dataDir, "databases"));
		deleteContents(new File(dataDir, "shared_prefs"));
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				deleteContents(file);
			file.delete();
		}
	}
}
