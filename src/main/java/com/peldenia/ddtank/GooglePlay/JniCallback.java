/*
 * Declares native entry points that receive pay and product-detail results.
 */
package com.peldenia.ddtank.GooglePlay;

public class JniCallback {
	public static native void nativePayResultCallback(int ret, String msg);

	public static native void nativeGetProductDetailsCallback(String msg);

}
