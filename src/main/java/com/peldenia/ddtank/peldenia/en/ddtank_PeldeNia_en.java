/*
 * Hosts a Cocos2d-x game screen and bridges its native code to platform SDKs, in-app billing,
 * loading overlays and native-library updates. Static entry points copy their arguments into
 * static fields, then post a numeric code to staticHandler, which later calls the matching
 * GameSdkActivity method. onCreate must run first, because it creates mGameSdkActivity,
 * mIAPGooglePlay and mSdkSharingVO, which those entry points use without checks. Lifecycle
 * callbacks are forwarded to TrackManager and GameSdkActivity. updateCLib stores copied library
 * paths and restarts the process, and loadCLib loads those paths on the next start.
 */
package com.peldenia.ddtank.peldenia.en;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.peldenia.ddtank.GooglePlay.IAPGooglePlay;
import com.peldenia.ddtank.localNotification.LocalNotificationHelper;
import com.facebook.R;
import com.im.sdk.ImSdkInterface;
import com.sdk.common.FaceBookGameSdkActivity;
import com.sdk.common.FacebookSocialService;
import com.sdk.common.GameSdkActivity;
import com.sdk.common.GoogleGameSdkActivity;
import com.sdk.common.GooglePlusGameSdkActivity;
import com.sdk.common.JniCallback;
import com.sdk.common.SDKSharingVO;
import com.sdk.common.TrackManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

import utils.common.ApkUtils;
import utils.common.AppHelper;
import utils.common.AppJniHelper;
import utils.common.CrashActivity;
import utils.common.FileUtils;
import utils.common.IApp;

public class ddtank_PeldeNia_en extends Cocos2dxActivity implements IApp{
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    private static final int MSG_EXIT_GAME = 999;
	private static final String TAG = ddtank_PeldeNia_en.class.getName();
	
    /**
     * Set in onCreate; the loading handler uses it as a Context, and payCallback casts it to
     * Cocos2dxActivity to reach the GL thread.
     */
    private static Context mContext;
    public  Cocos2dxGLSurfaceView mGLView;
    private static boolean mIsShowFloatButton = false;
    private static ProgressDialog mypDialog = null;

    private static GameSdkActivity mGameSdkActivity = null;	
    private static FaceBookGameSdkActivity mFaceBookGameSdkActivity = null;
    private static GooglePlusGameSdkActivity mGooglePlusGameSdkActivity = null;
    private static GoogleGameSdkActivity mGoogleGameSdkActivity = null;
    private static SDKSharingVO mSdkSharingVO = null;
	private static IAPGooglePlay mIAPGooglePlay = null;

    private static final int REQUEST_CODE_SIGN_IN = 1;
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;

    private static String guestUserID = null;
    /*用于接口调用*/
    private static String mProductID = "";
    private static String mPayExtInfo = "";
    private static String mProductIDs = "";
    private static String mBindingToPlatformExtInfo ="";
    private static String mBindingToPlatformType ="";
    private static String mUnbindedAccount ="";
    private static String mUnBindedPlatformType ="";
    private static String mJsonDataString ="";
    
    /**
     * Bound to the looper of the thread that first initialises this class. Each case reads the
     * static argument fields when the message is handled, not when it was sent, so two posts of
     * one code before handling both see the values from the later call.
     */
    private static Handler staticHandler = new Handler()
    {
    	 public void handleMessage(Message msg) 
    	 {
    		 // If the handling thread is interrupted, no SDK call is made, but the message still
    		 // goes to super.handleMessage.
    		 if (!Thread.currentThread().isInterrupted()) 
    		 {
    			 switch (msg.what)
    			 {
	                case 0:
	                    mGameSdkActivity.initSDK();
	                    break;
	                case 1:
	                    mGameSdkActivity.Login();
	                    break;
	                case 3:
	                	mGameSdkActivity.setShowFloatButton(mIsShowFloatButton);
	                    break;
	                case 4:
	                	mGameSdkActivity.pay(mProductID, mPayExtInfo);
	                    break; 
	                case 5:
	                	GameSdkActivity.openAccountManager();
	                    break;
	                case 6:
	                	mGameSdkActivity.logout();
	                    break;
	                case 7:
	                	mGameSdkActivity.gotoGame(mJsonDataString);
	                    break;
	                case 8:
	                	mGameSdkActivity.requestProductDetails(mProductIDs);
	                	break;
	                case 9:
	                	mGameSdkActivity.bindingToPlatform(mBindingToPlatformType,mBindingToPlatformExtInfo);
	                	break;
	                case 10:
	                	mGameSdkActivity.queryBindedAccount();
	                	break;
	                case 11:
	                	mGameSdkActivity.unBindAccount(mUnbindedAccount,mUnBindedPlatformType);
	                	break;
	                case 10001:
	                	mGameSdkActivity.sharing(mSdkSharingVO);
	                	break;
	                default:
	                    break;
    			 }
    		 }
    	     // Codes with no case fall through to default and do nothing.
    	     super.handleMessage(msg);
    	 }
    };

    /**
     * Instance handler used for UI work: 999 opens the exit dialog, 99999 shows the loading
     * overlay and 100000 hides it. exitGame, showLoading and hideLoading post these codes.
     */
    private final Handler handler = new Handler(){
    	public void handleMessage(Message msg) {   
            
    	    if(msg.what == MSG_EXIT_GAME){
    	    	ddtank_PeldeNia_en.this.ConfirmExit();
    	    }
    	    else if(msg.what == 99999){
    	    	AppHelper.getInstance().showLoading(mContext, R.string.app_name, mContext.getResources().getString(R.string.loading));
    	    }else if(msg.what == 100000){
    	    	AppHelper.getInstance().hideLoading();
    	    }
    	    
            super.handleMessage(msg);   
        }  
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	//隐藏底部按钮
    	getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    	
        // Native libraries are loaded before anything below, super.onCreate included, can call
        // into them.
        loadCLib();
        AppJniHelper.init(this);
        ImSdkInterface.initImSdk(this);

        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
		// 清空通知
		mNotificationManager.cancelAll();
        
        super.onCreate(savedInstanceState);
        // Fetched only after super.onCreate has run.
        mGLView = Cocos2dxGLSurfaceView.getInstance();
        mSdkSharingVO = new SDKSharingVO();
        LocalNotificationHelper.setCurrentActivity(this);
        LocalNotificationHelper.setIsEnterForeground(true);

        TrackManager.init(this);
        FacebookSocialService.init(this);

        // From here on mGameSdkActivity is non-null, so the static entry points and the later
        // lifecycle callbacks can call it.
        GameSdkActivity.setCurrentActivity(this);
        mGameSdkActivity = new GameSdkActivity();
        mGameSdkActivity.init();
        mIAPGooglePlay = new IAPGooglePlay(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        TrackManager.onResume();

        // getIntent() returns the intent that started this activity, so the same link data, or
        // null when there was none, is passed again on every resume.
        Uri target = getIntent().getData();
        FacebookSocialService.setAnalysicSoruceURL(target);
        //隐藏底部按钮
        getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (mGameSdkActivity != null) {
        	mGameSdkActivity.onResume();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        TrackManager.onPause();
        if (mGameSdkActivity != null) {
        	mGameSdkActivity.onPause();
        }
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	if (mGameSdkActivity != null) {
        	mGameSdkActivity.onRestart();
        }
    }

    @Override
    public void onStart() {
    	super.onStart();
    	
    	TrackManager.onStart();
       	// Unlike the other callbacks this has no null check; onCreate always runs before onStart
       	// and sets the field.
       	mGameSdkActivity.onStart();
    }
    
    @Override
    public void onStop() {
    	super.onStop();

    	TrackManager.onStop();
        if (mGameSdkActivity != null) {
        	mGameSdkActivity.onStop();
        }        
    }
    
    @Override
    protected void onDestroy(){
    	// Local notifications are scheduled as the game leaves the foreground. System.exit(0) at
    	// the end ends the whole process, so no static state carries over into a later instance.
    	ImSdkInterface.destroy();
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	System.out.println("============onDestroy=============");
    	
    	TrackManager.onDestroy();
		LocalNotificationHelper.startLocalNotifications();
		LocalNotificationHelper.setIsEnterForeground(false);
    	Log.d(TAG, "onDestroy");
    	mGameSdkActivity.onDestroy();
    	super.onDestroy();
    	System.exit(0);
    }
    
	/**
	 * A stored list such as "a.so;b.so" is loaded with System.load in that order. When no list is
	 * stored, the bundled libraries ddtank, YvImSdk and game are loaded by name in that fixed
	 * order.
	 */
	private void loadCLib() {
		String libpath = AppHelper.getInstance().getClibPath(this);
		if(!libpath.equals("")){
			String[] paths = libpath.split(";");
			int len = paths.length;
			for(int i =0 ;i < len; i++){
				System.load(paths[i]);
			}
		}else{
			System.loadLibrary("ddtank");
			System.loadLibrary("YvImSdk");	
			System.loadLibrary("game");
		}
	}

	/**
	 * Confirming calls finish and then onDestroy, which ends the process through System.exit.
	 * Cancel has an empty listener, so the dialog just closes.
	 */
	public final void ConfirmExit(){
		AlertDialog.Builder ad=new AlertDialog.Builder(this);  
		ad.setTitle(R.string.app_name);  
		ad.setMessage(R.string.confirm_exit);  
		ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {   
		     public void onClick(DialogInterface dialog, int i) {  
		      finish();  
		      onDestroy();
		      
		     }  
		    });  
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
		     public void onClick(DialogInterface dialog, int i) {   
		     }  
		    });  
		ad.show();
    }
    
    static public void doSdkInit() { 
    	staticHandler.sendEmptyMessage(0);
	}

    /**
     * Posts any code unchanged; only codes with a case in staticHandler take effect.
     */
    static public void sendMessage(int msg) {
        staticHandler.sendEmptyMessage(msg);
	}

	static public void doMapGuestUserID(String userID) {
		guestUserID = userID;
		staticHandler.sendEmptyMessage(603);
	}
	
	static public void doSdkLogin() {
		staticHandler.sendEmptyMessage(1);
	}
	
	static public void doLogout() {
		staticHandler.sendEmptyMessage(6);
	}
	
	static public void doEnterUserCenter() {
		staticHandler.sendEmptyMessage(5);
	}
	
	/**
	 * The flag is stored first so that case 3 reads the new value when it runs.
	 */
	static public void doShowFloatButton(boolean isShow) {
		mIsShowFloatButton = isShow;
		staticHandler.sendEmptyMessage(3);
	}
	
	/**
	 * Goes straight to AppJniHelper rather than through either handler.
	 */
	static public void doLoadedComplete() {
		AppJniHelper.showLoading(false);
	}
	
	static public void gotoGame(String serverId, String roleName, String roleId) {
		
	}
	////////////////////////////////////////////////////////////////////////////////
	//接口调用 -->需要异步
	public static void sendMessageAsynPay(String productID,String extInfo){
		// The arguments are kept in static fields until case 4 runs on the handler thread.
		mPayExtInfo = extInfo;
		mProductID = productID;
		staticHandler.sendEmptyMessage(4);
	}
	public static void sendMessageInitSdk() {
		staticHandler.sendEmptyMessage(0);
	}
	public static void sendMessageLogin(String loginType) {
		staticHandler.sendEmptyMessage(1);
	}
	public static void requestProductDetails(String productIDs) {
		mProductIDs = productIDs;
		staticHandler.sendEmptyMessage(8);
	}
	public static void sendMessageShowFloatButton(boolean isShow, String roleid, String serverid, String roleLevel) {
		mIsShowFloatButton = isShow;
		// These role fields are written on the caller's thread at call time. Only the show/hide
		// flag waits for the handler.
		mGameSdkActivity.m_roleIdString = roleid;
		mGameSdkActivity.m_serverIdString = serverid;
		mGameSdkActivity.m_roleLevelString = roleLevel;

		staticHandler.sendEmptyMessage(3);
	}
	public static void sendMessageCreateFloatButton() {
		staticHandler.sendEmptyMessage(2);
	}
	public static boolean sendMessageIsDebug(){
		// Always false.
		return false;
	}
	public static void sendMessageEnterPlatform(){
		staticHandler.sendEmptyMessage(5);
	}
	public static void sendMessageLogout(){
		staticHandler.sendEmptyMessage(6);
	}
	public static void sendMessageGotoGame(String jsonDataString){
		mJsonDataString = jsonDataString ;
		staticHandler.sendEmptyMessage(7);
	}
	public static void bindingToPlatform(String accountPlatformType,String extInfo) {
        // Read together by case 9, so both are stored before the post.
        mBindingToPlatformType = accountPlatformType;
        mBindingToPlatformExtInfo = extInfo;
        staticHandler.sendEmptyMessage(9);

	}
    public static void queryBindedAccount() {
        staticHandler.sendEmptyMessage(10);
    }
    public static void unBindAccount(String unbindedAccount,String accountType) {
        // Read together by case 11. The account comes first and the platform type second, matching
        // unBindAccount.
        mUnbindedAccount = unbindedAccount;
        mUnBindedPlatformType = accountType;
        staticHandler.sendEmptyMessage(11);
	}
	/////////////////////////////////////////////////////////////////////////////////


	/////////////////////////////////////////////////////////////////////////////////
	//统计SDK接口部分
    static public void doSdkTrackEvent(String category ,String action,String label) {
    	// Called directly on the caller's thread, not through staticHandler.
    	mGameSdkActivity.doSdkTrackEvent(category, action, label);
    }

    public static void doSdkScreenMeasure(String name) {
    	//do nothing
    }

    public static void doSdkSocialInteractionMeasure(String socialNwkName,
                                              String action,
                                              String target) {
        //do nothing
    }

    public static void setSelectSdkPlatform(int sdkPlatform) {
        //do nothing
    }
	/////////////////////////////////////////////////////////////////////////////////

	public static boolean IsDebug() {
		// Always false, like sendMessageIsDebug.
		return false;
	}
    // For Google Play
	public static void restoreInventoryOrder() {
		// Called directly on the caller's thread; mIAPGooglePlay exists only after onCreate.
		mIAPGooglePlay.restoreInventoryOrder();
	}

	/**
	 * The parameter order here is (extInfo, productID), while payForProduct takes (productID,
	 * extInfo), so the two are swapped on the way through.
	 */
	public static void payWithProductID(String extInfo,String productID) {
		mIAPGooglePlay.payForProduct(productID,extInfo);
	}

    static void consumePurchase(String purchaseData) {
    	mIAPGooglePlay.consumePurchase(purchaseData);
	}
    
    public static void getFaceBookListAsyn(int listType){
    	// Null-guarded, so a call before onCreate is silently ignored.
    	if(mGameSdkActivity != null){
    		mGameSdkActivity.getFaceBookListAsyn(listType);
    	}
    }
    
    public static void sendRequest(String recipientFBID, String message, String uid){
    	if(mGameSdkActivity != null){
    		mGameSdkActivity.sendRequest(recipientFBID,message,uid);
    	}
    }
	
    static void initGooglePlay() {
		String GetWayBase64 = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
		mIAPGooglePlay.init(GetWayBase64);
	}

	public static void doSdkSharing(String url, String title, String message, String description, String image) {
	    // The single shared SDKSharingVO is refilled in place and handed to case 10001. Fields
	    // that this call does not set, such as _inviteMessage, keep their earlier values.
	    mSdkSharingVO._link = url;
	    mSdkSharingVO._name = title;
	    mSdkSharingVO._caption = message;
	    mSdkSharingVO._description = description;
	    mSdkSharingVO._picture = image;
		staticHandler.sendEmptyMessage(10001);
	}
	
	public static void doSdkInviteFriends(String title, String message, String friendId) {
		Log.i(TAG, "doSdkInviteFriends");
	    
	    mSdkSharingVO._inviteMessage = title;
	    if (message != null)
	        mSdkSharingVO._friendID = Integer.parseInt(message);
	    if(friendId != null){
	    	mSdkSharingVO._link = friendId;
	    }
		staticHandler.sendEmptyMessage(10002);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to all three receivers with the same request code; each one decides
		// whether the code is its own.
		mGameSdkActivity.activityResult(requestCode, resultCode, data);
		mIAPGooglePlay.handleActivityResult(requestCode, resultCode, data);
        FacebookSocialService.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void updateCLib(String path,String version) {
		try {
			// Example: path "/d/libgame.so" with version "2" is copied to writable path + addDir +
			// "libgame2.so". Entries that do not exist or are not regular files are skipped.
			String[] pathArray = path.split(";");
			StringBuffer buff = new StringBuffer();
			List<File> copied = new ArrayList<File>();
			int len = pathArray.length;
			for(int i = 0 ; i < len; i++){
				String libpath = pathArray[i];
				File lfile = new File(libpath);
				if(lfile.exists() && lfile.isFile()){
					String addDir = AppHelper.getInstance().getClibAdddir();
					String newPath = Cocos2dxHelper.getCocos2dxWritablePath() + addDir;

					new File(newPath).mkdirs();

					// replace removes every ".so" in the name, not only the suffix.
					String name = lfile.getName().replace(".so", "");
					String targetPath = new StringBuffer().append(newPath).append(name).append(version).append(".so").toString();
					FileUtils.copyFile(lfile, targetPath);
					copied.add(lfile);
					buff.append(targetPath).append(";");
				}
			}
			if(buff.length() > 0){
				String newPaths = buff.toString();
				// Drops the trailing ";" added after the last path, giving the same format that
				// loadCLib splits.
				newPaths = newPaths.substring(0,newPaths.length() - 1);
				AppHelper.getInstance().setClibPath(this,newPaths);
				// The sources go only once every library is copied and the new paths are stored.
				for (File source : copied) {
					source.delete();
				}
				Log.d(TAG, "update clib " + newPaths);
				restartApp();
			}
		} catch (IOException e) {
			Log.e(TAG, "update clib copy file fail",e);
		}
	}

	/**
	 * Schedules a relaunch of this activity class one second ahead, then finishes and kills the
	 * current process so the relaunch starts fresh and runs loadCLib again.
	 */
	public void restartApp(){
		 AlarmManager am =(AlarmManager)getSystemService(Context.ALARM_SERVICE);     
	     am.set(AlarmManager.RTC, System.currentTimeMillis()+1000,     
	         PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()), 0));     
	     this.finish();     
	     Process.killProcess(Process.myPid()); 
	}
	@Override
	public void installApk(String path) {
		ApkUtils.install(path, this);
	}
	
	@Override
	public void exitGame() {
		// Posted to the instance handler so that the dialog is built on the thread that owns this
		// activity's handler.
		Message msg = new Message();
		msg.what = MSG_EXIT_GAME;
		this.handler.sendMessage(msg);		
	}
	
	@Override
	public void onNativeCrashed(){
		// The exception is only printed, never thrown, to put a Java stack trace in the log.
		// CrashActivity then receives the log upload URL under the "url" extra.
		Exception e = new RuntimeException("crashed here (native trace should follow after the Java trace)");
		e.printStackTrace();
		Intent i = new Intent(this,CrashActivity.class);
		i.putExtra("url", AppJniHelper.getLogUploadUrl());
		startActivity(i);

	}
	
	@Override
	public void payCallback(boolean isSuccess) {
		final boolean success = isSuccess;
		((Cocos2dxActivity) mContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {

					JniCallback.nativePayCallback(success);

				} catch (Throwable e) {

				}

			}
		});
		
	}
	
	@Override
	public void showLoading() {
		this.handler.sendEmptyMessage(99999);
	}
	
	@Override
	public void hideLoading() {
		this.handler.sendEmptyMessage(100000);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
    	// Immersive sticky mode is applied again each time focus returns, because the system can
    	// clear these flags while the window is unfocused.
    	if(hasFocus){
    		getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
    	}
	}
}
