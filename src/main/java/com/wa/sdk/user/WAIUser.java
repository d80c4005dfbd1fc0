package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import java.util.List;

import org.json.JSONObject;

/**
 * Only initialize, login, onActivityResult and logout must be implemented; every other method is a
 * no-op by default, so a platform overrides only what it supports.
 */
public abstract class WAIUser{

	/**
	 * initialize
	 */
	public abstract void initialize(Context context);
	
	/**
	 * Login API
	 * @param activity Caller of the log-in interface
	 * @param isCustom custom login flag
	 * @param callback Login result callback
	 * @param extInfo Developer's extension fields
	 */
	public abstract void login(Activity activity, boolean isCustom, WACallback<WALoginResult> callback, String extInfo);
	
    /**
     * UI login interface
     * @param activity Caller of the log-in interface
     * @param enableCache Set whether to enable the automatic cache login
     * @param callback Login result callback
     */
    public void loginUI(Activity activity, boolean enableCache, WACallback<WALoginResult> callback){}

    /**
     * Clear login cache
     */
    public void clearLoginCache(){}
    
    /**
     * Default does nothing and never calls the callback; a platform that supports this must
     * override it.
     */
    public void loginWA(String userId, String token, String platform, final String platformUserId, final String platformToken, final WACallback<WALoginResult> callback, String sign){}
    
    /**
     * 账号绑定
     * @param activity current Activity
     * @param selectBindPlatform bind platform
     * @param bindType bind type
     * @param wabindcallback bind callback
     */
    public void bindingAccount(final Activity activity, final String selectBindPlatform, final String bindType, WABindCallback wabindcallback){}
    
    /**
     * Query bound accounts
     * @param callback query result callback
     */
    public void queryBoundAccount(final boolean showAccoutType, WACallback<WAAccountResult> callback){}
    
    /**
     * Default does nothing, so the callback is never called unless a platform overrides this.
     */
    public void unBindAccount(final String platform, String type, final WACallback<WAResult> callback){}
    
    //创建新的ssdk账号
    public void createNewAccount(final WACallback<WALoginResult> loginResultCallback){}
	
	/**
	 * Query internal user IDs for the given platform users; returns null by default
	 */
	public List<WAUser> queryWAUserIdAndWaite(final String platform, List<WAUser> wauser){
		// Null means the platform does not support the query; callers must handle a null list.
		return null;
	}

	/**
	 * Open the account manager
	 * @param activity current Activity
	 * @param callback WAAccountCallback
	 */
	public void openAccountManager(Activity activity, WAAccountCallback callback){}
	
	/**
     * Get platform user information
     * @param callback  WACallback<WAUser>
     */
	public void getAccountInfo(WACallback<WAUser> callback){}
	
	 /**
     * Query online user certification status information
     */
    public void queryLoginUserAuthenticateState(Activity activity, WACallback<Integer> callback){}
	
	/**
     * Set session invalidation listener
     * @param callback  WAResultCallback
     */
	public void setSessionInvalidListener(WACallback<WAResult> callback){}

	/**
     * sdk 提交用户扩展信息
     * @param method data type
     * @param jsonObject extension data
     */
    public void submitExtendData(String method,final JSONObject jsonObject){}
    
    /**
     * Activity result interface, call it from the Activity's onActivityResult
     */
	public abstract boolean onActivityResult(int requestCode, int resultCode,Intent data);

	
	/**
	 * Log out interface
	 */
	public abstract void logout();


}
