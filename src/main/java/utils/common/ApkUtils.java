/*
 * Static helpers around the platform's install, download, uninstall, browser and package services.
 * Each one builds an intent or calls a system service and keeps no state of its own.
 */
package utils.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class ApkUtils {
	private static final String TAG = "ApkUtils";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	/**
	 * Hands the APK to the package installer, through the app's file provider (declared in the
	 * manifest), since a file:// link may not leave the app.
	 */
	public static void install(String path, Context context) {
		// The authority is the package name plus ".fileprovider", so a matching provider must be
		// declared with that name.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, APK_TYPE);
		// NEW_TASK is needed when the context is not an activity. The read grant lets the
		// installer open the content uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	public static boolean isNetConnecting(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, and this gives false.
		return info != null && info.isConnected();
	}

	/**
	 * Queues the download with the system's DownloadManager, into the public downloads folder.
	 * Returns the download id, or -1 when it could not be queued.
	 */
	public static long downloadApk(Context context, String url) {
		try {
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setMimeType(APK_TYPE);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// The saved file is named after the last path segment of the url, so a url ending in
			// /game.apk is saved as game.apk.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			return dm.enqueue(request);
		} catch (Exception e) {
			Log.e(TAG, "download " + url, e);
			return -1;
		}
	}

	/**
	 * Asks the system to uninstall this app.
	 */
	public static void unInstall(Context context) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + context.getPackageName()));
		// NEW_TASK lets this start from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getDeviceId(Context context) {
		// Returns the platform's ANDROID_ID setting string.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void viewWebPage(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// null is returned only when the package manager does not know this app's own package.
			return null;
		}
	}
}
