/*
 * Contract for a payment backend. Its mGameActivity field is implicitly final and always null.
 */
package com.peldenia.ddtank.GooglePlay;

import android.app.Activity;

public interface InterfaceIAP {

	static Activity mGameActivity = null;

	// When finish, call IAPResult.onPayResult();
	public void payForProduct(String productID, String extString);
	//设置开发者数据
	public void configDeveloperInfo(String cpInfo);
	
}
