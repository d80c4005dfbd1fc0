/*
 * Short-lived activity that gathers a crash log and uploads it. onCreate starts a CrashLogTask
 * with the intent's "url" extra. It also schedules a check that cancels the task if it has not
 * finished after 5 seconds; the task finishes the activity on either path. getLogDetail builds the
 * report header from the app version, device model, ROM mod version and build fingerprint.
 * readAllOf drains a stream into newline-terminated text.
 */
package utils.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

public class CrashActivity extends Activity {

	public static final String TAG = "CrashActivity";
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String uploadUrl = this.getIntent().getStringExtra("url");
		final AsyncTask<Void, Void, Void> task = new CrashLogTask(this,uploadUrl)
		            .execute();
		// wait 5 seconds for result
		handler.postDelayed(new Runnable() {
			public void run() {
				// Cancelling triggers CrashLogTask.onCancelled, which destroys the logcat process
				// and finishes this activity.
				if (task.getStatus() != AsyncTask.Status.FINISHED)
					task.cancel(true);
			}
		}, 5000);
	}

	static String getLogDetail(final Context context, final String body) {
		String modVer = "";
		try {
			// Reads a system property through a child process; any failure leaves modVer empty.
			Process process = Runtime.getRuntime().exec(
					new String[] { "getprop", "ro.modversion" });
			modVer = readAllOf(process.getInputStream()).trim();
			process.destroy();
		} catch (final Exception e) {
		}
		if (modVer.length() == 0)
			modVer = "original";
		final StringBuffer buff = new StringBuffer();
		buff.append(MessageFormat.format("=============Crash: {0} v{1} on {2} / {3} / {4}================", "弹弹堂口袋版",
                getVersion(context), Build.MODEL, modVer, Build.FINGERPRINT));
		buff.append("\n").append(body);
		return buff.toString();
	}

	public static String readAllOf(final InputStream input) throws IOException {
		final BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(input), 8096);
		final StringBuilder log = new StringBuilder();
		String line;
		while (null != (line = bufferedReader.readLine())) {
			// Each line gets its "\n" back, so non-empty output always ends with a newline.
			log.append(line).append("\n");
		}
		return log.toString();
	}

	static String getVersion(final Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (final Exception e) {
		}
		// Empty when package lookup fails for any reason.
		return version;
	}
}
