/*
 * Listeners receive these values; success depends on the response code alone, never on the
 * message.
 */
package com.peldenia.ddtank.GooglePlay.util;

/**
 * Outcome of a billing operation: a billing response code (0 is OK; the helper's own codes are
 * negative) and a message.
 */
public class IabResult {
	/**
	 * Package-private, so only the billing classes read it directly.
	 */
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
