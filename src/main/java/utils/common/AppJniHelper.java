/*
 * Static bridge through which native and Lua game code reaches the Android host. init must run
 * first with an IApp that is also an Activity. Most methods cast mApp to Activity to get the
 * application Context, and the rest forward straight to IApp methods. The log upload URL is held
 * in a static field that the bridge sets and reads back. Storage and memory queries report whole
 * megabytes.
 */
package utils.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import utils.PSNetwork;

public class AppJniHelper {
	/**
	 * Set by init; still null before that, so every method that casts it would throw a
	 * NullPointerException except callLua and onNativeCrashed, which check first.
	 */
	private static IApp mApp;
	private static final String TAG = "AppJniHelper";
	private static String logUploadUrl;
	public static void init(IApp app) {
		mApp = app;
		// The cast requires the IApp implementation to be an Activity subclass.
		PSNetwork.init((android.app.Activity) app);
	}
	public static void updateCLib(String libpaths,String version) {
		mApp.updateCLib(libpaths,version);
	}
	public static void installApk(String path){
		mApp.installApk(path);
	}
	public static void exitGame() {
		mApp.exitGame();
	}
	public static void showLoading(boolean visible) {
		if (visible) {
			mApp.showLoading();
		} else {
			mApp.hideLoading();
		}
	}		
	public static void payCallback(boolean complete){
		mApp.payCallback(complete);
	}

	private static long openApkUrl(String url){
		final Activity act = (Activity) mApp;
		final Context context = act.getApplicationContext();
		// Passes back ApkUtils.downloadApk's result; downloadAndUninstall treats a value above
		// zero as success.
		return ApkUtils.downloadApk(context,url);		    	
	}

	public static void downloadApk(String url){
		openApkUrl(url);
	}
	
	public static void downloadAndUninstall(String url){
		final Activity act = (Activity) mApp;
		final Context context = act.getApplicationContext();
		
		long result = openApkUrl(url);
		// The uninstall starts only when the download call returned a positive value; zero or a
		// negative value leaves the app in place.
		if(result > 0)
			ApkUtils.unInstall(context);
	}


	public static void call(final int luaFunctionId){
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,"test javaluabridge");
	}
	
	public static void callLua(String callFunc,String parameter){
	  
			// Skips the Lua call until init has run, even though the bridge call does not use
			// mApp.
			if(mApp != null){
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(callFunc,parameter);
			}		
		
	}
		
	public static String getMacID(){
		final Activity act = (Activity)mApp;
		return ApkUtils.getDeviceId(act.getApplicationContext());
	}
		
	public static void viewWebPage(String url){
		final Activity act = (Activity)mApp;
		final Context context = act.getApplicationContext();
		ApkUtils.viewWebPage(url,context);
	}
	
	public static void setLogUploadUrl(String url){
		Log.i(TAG,url);
		logUploadUrl = url;
	}
	
	public static String getLogUploadUrl(){
		return logUploadUrl;
    }
	public static void onNativeCrashed(){
		if (mApp != null)
			mApp.onNativeCrashed();
	}	
	
	public static String getPackageName(){
		final Activity act = (Activity)mApp;
		final Context context = act.getApplicationContext();
		return context.getPackageName();
	}
	
	public static String getVersionCode(){
		final Activity act = (Activity)mApp;
		final Context context = act.getApplicationContext();
		PackageInfo info = ApkUtils.getPackageInfo(context);
		// The version code is returned as text, or as an empty string when package info is
		// unavailable.
		return (info != null)?String.valueOf(info.versionCode):"";
	}
	
	public static String getVersionName(){
		final Activity act = (Activity)mApp;
		final Context context = act.getApplicationContext();
		PackageInfo info = ApkUtils.getPackageInfo(context);
		return  (info != null)?info.versionName:"";
	}
	
	public static int getCardFreeSize(){
        String state = Environment.getExternalStorageState();
        int availableSize = 0;
        // Reports 0 when external storage is not mounted.
        if(Environment.MEDIA_MOUNTED.equals(state)){
        	File sdcardDir = Environment.getExternalStorageDirectory();
        	StatFs sf = new StatFs(sdcardDir.getPath());
        	long blockSize = sf.getBlockSize();
        	long availCount = sf.getAvailableBlocks();
        	// blockSize and availCount are longs, so the product does not overflow int before the
        	// division by 1048576 (2^20) turns bytes into MB; e.g. 262144 free blocks of 4096
        	// bytes gives 1024.
        	availableSize = (int) (availCount * blockSize / 1048576);
        }
        return availableSize;
    }
    
    public static int getSysFreeSize(){
    	File path = Environment.getRootDirectory();
    	StatFs sf = new StatFs(path.getPath());
    	long blockSize = sf.getBlockSize();
    	long availCount = sf.getAvailableBlocks();
    	// Same bytes-to-MB computation, applied to the system partition; this path has no mount
    	// check.
    	return (int) (availCount * blockSize / 1048576);//Mb
    }
    
    public static int getFreeMemory(){
    	final Activity act = (Activity)mApp;
        ActivityManager am = (ActivityManager)act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // The long division already floors to whole MB, e.g. availMem 1610612736 gives 1536.
        return Math.round(mi.availMem/1048576L);//MB
	}
}
