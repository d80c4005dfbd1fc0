/*
 * Background task that captures the last 100 logcat lines in threadtime format. It wraps them with
 * CrashActivity.getLogDetail and hands them to AppHelper.sendLog as a "jni" log. Whether it
 * completes or is cancelled, it finishes the owning activity.
 */
package utils.common;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;

class CrashLogTask extends AsyncTask<Void, Void, Void> {

	public static final String TAG = "CrashLogTask";
	Activity activity;
	/**
	 * Kept as a field so onCancelled can kill logcat if cancellation comes while it is still being
	 * read.
	 */
	Process process;
	String log;
	String uploadUrl;

	CrashLogTask(final Activity act, String url) {
		super();
		this.activity = act;
		this.uploadUrl = url;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// "-d" makes logcat dump and exit instead of streaming, so readAllOf reaches end of
			// stream.
			process = Runtime.getRuntime().exec(
					new String[] { "logcat", "-d", "-t", "100", "-v",
							"threadtime" });
			this.log = CrashActivity.readAllOf(process.getInputStream());
			process.destroy();
			String logMsg = CrashActivity.getLogDetail(activity, log);
			AppHelper.getInstance().sendLog(activity, this.uploadUrl, logMsg, "jni");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Finishing happens in onPostExecute or onCancelled, not here.
		return null;
	}

	@Override
	protected void onCancelled() {
		if (process != null)
			process.destroy();
		if (activity != null)
			activity.finish();
	}

	@Override
	protected void onPostExecute(Void result) {
		if (activity != null)
			activity.finish();
	}

}
