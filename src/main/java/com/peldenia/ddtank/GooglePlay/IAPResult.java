/*
 * Delivers payment and product-detail results to native engine code by posting each call to the
 * Cocos2d-x GL thread. The activity argument must be a Cocos2dxActivity, and an exception from the
 * native call is only printed.
 */
package com.peldenia.ddtank.GooglePlay;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IAPResult {
	// Pay result
	public static final int PAYRESULT_SUCCESS = 0;
	/**
	 * Codes sent as ret to nativePayResultCallback.
	 */
	public static final int PAYRESULT_FAIL = 1;
	public static final int PAYRESULT_CANCEL = 2;
	public static final int PAYRESULT_TIMEOUT = 3;
	
	// callback result to engine thread
	public static void onPayResult(Activity activity, final int ret, final String msg) 
	{
		((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
			public void run() {
				try {
					JniCallback.nativePayResultCallback(ret, msg);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}     
		});
	}
	
	public static void onRequestProductsDetailsResult(Activity activity, final String msg) 
	{
		((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
			public void run() {
				try {
					JniCallback.nativeGetProductDetailsCallback(msg);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}     
		});
	}

}
