/*
 * Parses the signed purchase JSON once and keeps the raw string with its signature, because the
 * signature covers that string's exact bytes.
 */
package com.peldenia.ddtank.GooglePlay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned in-app product, as the billing service describes it in its purchase data (JSON),
 * with the signature of that data.
 */
public class Purchase {
	String mSku;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Throws JSONException on malformed input. optString gives an empty string for a missing
		// key, and consumeAsync treats an empty token as missing.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
