/*
 * Routes user-account calls to a platform-specific WAIUser implementation. Each call asks
 * WAComponentFactory for the component registered under a platform name and the "USR" module,
 * casts it to WAIUser and forwards the arguments; a null result means the call is not supported.
 * Several methods always target the "WINGA" platform: UI login, cache clearing, binding,
 * bound-account queries, unbinding, account creation and the account manager. Login, account info,
 * authentication state, session listener and extend-data calls take the platform from the caller.
 * Logout and activity results go to every component that the WASdkProperties singleton lists under
 * "USR".
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class WAUserProxy{
    /**
     * Set the login flow type
     * @param type login flow type
     */
    public static void setLoginFlowType(int type){
        // The flow type is stored on the WASdkProperties singleton, because this class keeps no
        // state of its own.
        WASdkProperties.getInstance().setLoginFlowType(type);
    }

	/**
     * 传统登录接口
	 * @param activity Caller of login interface
	 * @param plaf Login the platform name
	 * @param callback Login result callback
	 * @param extInfo Developer extension field
	 */
	public static void login(Activity activity, String plaf, WACallback<WALoginResult> callback, String extInfo){
        // The caller's platform name picks the implementation. The result is cast without a check,
        // so the factory must return a WAIUser or null.
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
	    if(waiUser == null) {
            if (callback != null) {
                // A missing component gives the callback code -102 and nothing is thrown; with a
                // null callback the failure is silent.
                callback.onError(-102, "Login api not supported for " + plaf + " platform : load api failed", null, null);
            }
        }
        else{
	        // isCustom is fixed to false, so this entry point always requests the component's
	        // non-custom login.
	        waiUser.login(activity, false, callback, extInfo);
        }
	}

    /**
     * UI login interface
     * @param activity Caller of login interface
     * @param enableCache Set whether to enable cache login
     * @param callback Login result callback
     */
    public static void loginUI(Activity activity, boolean enableCache, WACallback<WALoginResult> callback){
        // The caller cannot choose a platform here: the "WINGA" component is always used, and a
        // missing one reports the same -102 code as login.
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if(waiUser == null) {
            if (callback != null) {
                callback.onError(-102, "Login api not supported ui login : load api failed", null, null);
            }
        }
        else{
            waiUser.loginUI(activity, enableCache, callback);
        }
    }

    /**
     * Clear login cache
     */
    public static void clearLoginCache(){
        // If no component is available, clearing the cache does nothing and reports nothing.
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if(waiUser != null) {
            waiUser.clearLoginCache();
        }
    }
    
    /**
     * 登出
     */
    public static void logout(){
        // Logout goes to every component registered under "USR", not just the platform last used
        // for login.
        Map<String, WAComponent> module = WASdkProperties.getInstance().getComponentsByModule("USR");
        Iterator<WAComponent> iterator = module.values().iterator();
        while (iterator.hasNext()){
            WAComponent component = iterator.next();
            // The factory is asked again with each entry's own platform and module, and entries it
            // cannot create are skipped.
            WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if(waiUser != null) {
                waiUser.logout();
            }
        }
    }
    
    /**
     * 账号绑定
     * @param activity current Activity
     * @param selectBindPlatform bind platform
     * @param bindType bind type
     * @param wabindcallback bind callback
     */
    public static void bindingAccount(final Activity activity, final String selectBindPlatform, final String bindType, WABindCallback wabindcallback){
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if(waiUser == null) {
            // When the component is missing, the bind callback is never invoked. The error is only
            // logged, and only when a callback was passed. The query, unbind, create and
            // account-manager methods below follow the same pattern.
            if(wabindcallback!=null)
                LogUtil.e("_INTERFACE_3.5.1", "WAUserProxy--" + "WA account manager not supported");
        }
        else {
        	waiUser.bindingAccount(activity, selectBindPlatform, bindType, wabindcallback);
        }
    }
    
    /**
     * @param callback query result callback
     */
    public static void queryBoundAccount(WACallback<WAAccountResult> callback){
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if(waiUser == null) {
            if(callback!=null)
                LogUtil.e("_INTERFACE_3.5.1","WAUserProxy--"+"WA account manager not supported");
        }
        else{
            // This entry point always passes true for showAccoutType.
            waiUser.queryBoundAccount(true, callback);
        }
    }
    
    public static void unBindAccount(final String platform, String type, final WACallback<WAResult> callback){
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if(waiUser == null) {
            if(callback!=null)
                LogUtil.e("_INTERFACE_3.5.1","WAUserProxy--"+"WA account manager not supported");
        }
        else{
            waiUser.unBindAccount(platform, type, callback);
        }
    }
    
    
	
    /**
     * 切换账号
     * @param activity current Activity
     * @param platform login platform
     * @param callback login callback
     */
    public static void switchAccount(Activity activity, String platform, WACallback<WALoginResult> callback){
        // Every component is logged out before login starts on the chosen platform, and extInfo is
        // passed as null.
        logout();
        login(activity, platform, callback, null);
    }
    
    public static void createNewAccount(final WACallback<WALoginResult> loginResultCallback){
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if(waiUser == null) {
            if(loginResultCallback!=null)
                LogUtil.e("_INTERFACE_3.5.1","WAUserProxy--"+"WA account manager not supported");
        }
        else{
            waiUser.createNewAccount(loginResultCallback);
        }
    	
    }
	
    /**
     * Open the account manager
     *
     * @param callback account manager callback
     */
	 public static void openAccountManager(Activity activity, WAAccountCallback callback){
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if(waiUser == null) {
            if(callback!=null)
                LogUtil.e("_INTERFACE_3.5.1","WAUserProxy--"+"WA account manager not supported");
        }
        else{
            waiUser.openAccountManager(activity, callback);
        }
	}
	    
	/**
	 * Get platform user information
	 * @param platform platform
	 * @param callback WACallback<WAUser>
	 */
	public static void getAccountInfo(String platform, WACallback<WAUser> callback){
        // Unlike the "WINGA"-only methods, a missing component here gives the callback code 400.
        // The failure is logged even when the callback is null.
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent(platform, "USR");
        if(waiUser == null) {
            if(callback!=null)
                callback.onError(400, "Platform \""+platform+"\" not supported!", null, null);
            LogUtil.e("_INTERFACE_3.5.1", "Get account info failed: Platform \""+platform+"\" not found");
        }
        else{
        	waiUser.getAccountInfo(callback);
        }
	}

    /**
     * Query online user certification status information
     */
    public void queryLoginUserAuthenticateState(Activity activity, String platform, WACallback<Integer> callback){
        // This method and the next two are instance methods, so callers need a WAUserProxy object
        // from the implicit constructor; the other methods are static.
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent(platform, "USR");
        if(waiUser == null) {
            if(callback!=null)
                callback.onError(400, "Platform \""+platform+"\" not supported!", null, null);
            LogUtil.e("_INTERFACE_3.5.1", "Query loginUser authenticate state failed: Platform \""+platform+"\" not found");
        }
        else{
        	waiUser.queryLoginUserAuthenticateState(activity, callback);
        }
    }
	
    /**
     * Set session invalidation listener
     * @param platform platform
     * @param callback WACallback<WAResult>
     */
	public void setSessionInvalidListener(String platform, WACallback<WAResult> callback){
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent(platform, "USR");
        if(waiUser == null) {
            if(callback!=null)
                callback.onError(400, "Platform \""+platform+"\" not supported!", null, null);
            LogUtil.e("_INTERFACE_3.5.1", "Set session invalid listener failed: Platform \""+platform+"\" not found");
        }
        else{
        	waiUser.setSessionInvalidListener(callback);
        }
	}
	
	/**
     * sdk 提交用户扩展信息
     * @param platform 平台
     * @param method data type
     * @param jsonObject extension data
     */
    public void submitExtendData(String platform, String method, final JSONObject jsonObject){
        WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent(platform, "USR");
        if(waiUser == null) {
            // Extend data has no callback, so a missing platform shows up only in the log.
            LogUtil.e("_INTERFACE_3.5.1", "Submit extend data failed: Platform \""+platform+"\" not found");
        }
        else{
        	waiUser.submitExtendData(method, jsonObject);
        }
    }

    /**
     * Activity返回回调接口, 业务在Activity的onActivityResult中调用此方法
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data){
        // Starts at false, so the method returns false when no components are registered.
        boolean result = false;
        Map<String, WAComponent> module = WASdkProperties.getInstance().getComponentsByModule("USR");
        Iterator<WAComponent> iterator = module.values().iterator();
        while (iterator.hasNext()) {
            WAComponent component = iterator.next();
            WAIUser waiUser = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (waiUser != null) {
                // The |= operator always evaluates its right side, so every component gets the
                // result even after one has returned true. For returns of false, true, false the
                // method returns true.
                result |= waiUser.onActivityResult(requestCode, resultCode, data);
            }
        }
        return result;
    }
}
