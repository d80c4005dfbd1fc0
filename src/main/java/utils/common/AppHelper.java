/*
 * Bundles app-wide helpers behind one shared instance: a saved library path in shared preferences,
 * a single loading dialog, data cleanup, and crash-log delivery. sendLog first tries to POST the
 * log when the network is up. Only if no response line comes back does it append the log to a file
 * on external storage. The loading dialog lives in a field of the singleton, so showLoading and
 * hideLoading work as a pair on that same instance.
 */
package utils.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.DataCleanManager;

public class AppHelper {
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static final String CLIB_KEY = "clibpath";
	private static final String CLIB_ADDDIR = "/mylib/";
	private static final String TAG = "AppHelper";
	/**
	 * Created eagerly, so every caller of getInstance shares the dialog field and the date
	 * formatter.
	 */
	private static final AppHelper _instance = new AppHelper(); 
	private MyProgressDialog mypDialog = null;
	/**
	 * Timestamp pattern for the banner line written before each entry in the fallback log file.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	public static AppHelper getInstance(){
		return _instance;
	}
	public String getClibPath(Context sContext){
		SharedPreferences prefs = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when no path has been saved yet.
		return prefs.getString(CLIB_KEY, "");
	}

	public void setClibPath(Context sContext,String path){
		SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(CLIB_KEY,path);
		// commit writes synchronously, so the path is stored before this method returns.
		editor.commit();
	}
	
	public void cleanAllData(Context sContext){
		DataCleanManager.cleanApplicationData(sContext);
	}
	
	public String getClibAdddir(){
		return CLIB_ADDDIR;
	}
	
	public void showLoading(Context context,int titleRid, CharSequence message){
		// Only one dialog exists at a time; a call while one is showing is ignored, and its
		// message is dropped.
		if(mypDialog == null){
			mypDialog = new MyProgressDialog(context);
			// The message must really be a String, because it is cast before use.
			mypDialog.setMessage((String) message);
			mypDialog.setCancelable(false);
			mypDialog.show();
		}	
	}
	
	public void hideLoading(){
		if(mypDialog != null){
			mypDialog.dismiss();
			// Clearing the field lets the next showLoading build a fresh dialog.
			mypDialog = null;
		}		
	}	

	public void sendLog(Context sContext,String uploadUrl,String logText,String logType){
		// Stays true unless the server answers with at least one line; the finally block uses it
		// to decide whether to write the log to a file.
		boolean needwrite = true;
		HttpURLConnection urlConn = null;
		try {
			if(ApkUtils.isNetConnecting(sContext)){
				// logType is appended with "&", so uploadUrl is expected to already carry a query
				// string, e.g. "...?id=1" becomes "...?id=1&crashType=jni".
				String urlstr = uploadUrl + "&crashType=" + logType;
				URL url = new URL(urlstr);
				Log.d(TAG,"sendLog " + urlstr);
				Log.d(TAG,"log:"+logText);
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(3000);
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false);
				urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				urlConn.connect();

				DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
				// DataOutputStream.writeBytes sends only the low byte of each char of the text.
				out.writeBytes(logText);
				out.flush();
				out.close();

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				String resultData = reader.readLine();
				reader.close();
				urlConn.disconnect();
				// Any non-null first line counts as delivered; an empty body reads as null and the
				// log falls back to the file.
				if(resultData != null){
					needwrite = false;
				}
			}
						
			// Returning here still runs finally, which disconnects again and then stops early
			// because needwrite is false.
			if (!needwrite)
				return;
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (urlConn != null)
				urlConn.disconnect();
			if(needwrite == false)	return ;
			try {
				String time = format.format(new Date());
				// One file per log type, opened in append mode, so repeated logs of the same type
				// pile up in it.
				String fileName = "ddtankCrash_"+logType+".log";
				// When external storage is not mounted, the log is dropped.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String path =  Environment.getExternalStorageDirectory().getAbsolutePath();
					File dir = new File(path );
					Log.i("CrashHandler", dir.toString());
					if (!dir.exists())
						dir.mkdir(); 
					StringBuffer buff = new StringBuffer();
					buff.append("==========================").append(time)
					.append("=========================\n").append(logText);
					FileWriter writer = new FileWriter(new File(dir, fileName), true);
					try {
						writer.write(buff.toString());
					} finally {
						writer.close();
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
