/*
 * Wraps the Play billing service's AIDL interface for one-time in-app products. startSetup binds
 * to the service, checks billing support once connected, and sets mSetupDone; every other
 * operation checks that flag first. A purchase spans two calls: launchPurchaseFlow stores the
 * request code and listener, and handleActivityResult, fed from the Activity's onActivityResult,
 * takes them back and verifies the returned data. Inventory queries and consumption run on their
 * own threads, using the service captured when they were called, and post their results through
 * mHandler. dispose unbinds and clears all of this state.
 */
package com.peldenia.ddtank.GooglePlay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (version 3) through Google Play's billing service. Calls made before setup has
 * succeeded throw IllegalStateException. Asynchronous results reach their listeners on the main
 * thread. A purchase counts only when its data is signed with the app's public key.
 */
public class IabHelper {
	static final String TAG = "IabHelper";

	/**
	 * Response codes sent by the billing service itself; 0 is the only value IabResult.isSuccess
	 * accepts.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// The helper's own codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	/**
	 * Reported by consumeAsync when the purchase has no token, before the service is called.
	 */
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	/**
	 * Passed to every service call, so the service answers for billing API version 3.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Keys read from the Bundles and Intents that the billing service returns.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	/**
	 * getPurchases sets this while more owned items remain; queryInventoryAsync keeps fetching
	 * pages until it comes back empty.
	 */
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/**
	 * Called once per startSetup: at once when binding fails, otherwise later from
	 * onServiceConnected.
	 */
	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	/**
	 * Called on the main thread. inv holds the verified purchases found before any failure, so it
	 * may be partial when the result is an error.
	 */
	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/**
	 * info is null unless the result is a success.
	 */
	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Called on the main thread with the same Purchase object that was passed to consumeAsync.
	 */
	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	/**
	 * Base64 of an X.509-encoded RSA public key, decoded again on every verification.
	 */
	String mSignatureBase64;
	boolean mDebugLog = false;
	/**
	 * True only after isBillingSupported answered 0; dispose clears it.
	 */
	boolean mSetupDone = false;
	/**
	 * Null until connected, and again after a disconnect or dispose; the background tasks keep
	 * their own reference.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Bound to the main looper, so async results reach listeners on the UI thread whichever thread
	 * started the call.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	// The purchase in flight, finished by handleActivityResult
	int mRequestCode;
	/**
	 * Non-null only while a purchase screen is open; handleActivityResult claims a result only
	 * while it is set.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The key is only read when a purchase is verified, so a bad key fails the verification.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept, so the helper holds no Activity, and bindService and
		// unbindService use the same context.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public IInAppBillingService getService() {
		return mService;
	}

	/**
	 * Binds to the billing service; the listener hears whether it supports in-app products.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// This object is also the handle needed to unbind, so it is kept in mServiceConn for
		// dispose.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// asInterface gives null for a null binder, which is reported as billing
				// unavailable.
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					if (mService == null) {
						result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
					} else {
						// Any answer other than 0 leaves mSetupDone false and is passed through
						// unchanged as the result code.
						int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
						mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
						result = new IabResult(response, mSetupDone ? "Setup successful." : "Error checking for billing v3 support.");
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				// Every branch above ends here, so the listener hears exactly once per connection.
				listener.onIabSetupFinished(result);
			}
		};
		// setPackage makes the intent explicit and limits binding to the Play Store app; newer
		// Android versions reject bindService with an implicit intent.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When bindService returns false no connection callback will come, so the listener is told
		// here and mServiceConn is cleared so that dispose does not unbind it.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() {
		logDebug("Disposing.");
		// Cleared first, so later calls fail checkSetupDone instead of reaching a released
		// service.
		mSetupDone = false;
		if (mServiceConn != null) {
			// Only a connection that was actually bound is unbound; unbinding an unknown
			// connection throws IllegalArgumentException.
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		// With the listener dropped, handleActivityResult refuses a purchase result that arrives
		// late.
		mPurchaseListener = null;
	}

	/**
	 * Asks the billing service to buy sku. A refusal goes to the listener at once; otherwise Google
	 * Play's purchase screen is started, and its result must be handed to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// Throws IllegalStateException before any service call if setup has not succeeded.
		checkSetupDone("launchPurchaseFlow");
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// A missing RESPONSE_CODE reads as 0, which counts as OK.
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Unable to buy item, error response: " + response);
			} else {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				// The request code and listener are stored before the screen starts, because its
				// result comes back later through handleActivityResult.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				// The empty Intent adds no fill-in values, and the zero flags leave the
				// PendingIntent as the service created it.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// Returns without calling the listener; handleActivityResult calls it once the
				// screen closes.
				return;
			}
		} catch (IntentSender.SendIntentException e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// On any failure no result is awaited, so the stored listener is cleared before reporting;
		// a SendIntentException can come after it was set.
		mPurchaseListener = null;
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Finishes the purchase started by launchPurchaseFlow. Returns false when the result is not
	 * that purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Both tests must pass. A different request code, or no purchase in flight, returns false
		// and leaves the result to other handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so the same purchase cannot finish twice and the
		// callback may start a new purchase.
		mPurchaseListener = null;

		// A null Intent counts as a bad response. An Intent without RESPONSE_CODE counts as OK,
		// because the default is 0.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		Purchase purchase = null;
		IabResult result;
		// Cancellation wins over any response code found in the Intent.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			// The service's own code is reported when it has one. A null Intent with RESULT_OK, or
			// a non-OK resultCode with response 0, gives -1002.
			result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE, "Problem purchasing item.");
		} else {
			// Reached only with RESULT_OK and response 0, so data is not null here. A missing
			// extra makes verification fail rather than throw, because verifiedPurchase catches
			// every exception.
			purchase = verifiedPurchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA), data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
			result = purchase != null ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
					: new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
		}
		logDebug("Purchase result: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Lists the owned in-app products on a background thread. Purchases whose signature does not
	 * verify are left out. The SKU details are not fetched: the inventory holds purchases only.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
		// Setup is checked on the calling thread, so a failure throws there instead of reaching
		// the listener.
		checkSetupDone("queryInventory");
		// The service is captured now, so a later dispose that clears mService does not affect a
		// query already running.
		final IInAppBillingService service = mService;
		final String packageName = mContext.getPackageName();
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// null asks for the first page.
					String continueToken = null;
					int response = BILLING_RESPONSE_RESULT_OK;
					do {
						Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, continueToken);
						response = owned.getInt(RESPONSE_CODE);
						ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
						// An OK answer without both lists is turned into -1002, which stops the
						// loop.
						if (response == BILLING_RESPONSE_RESULT_OK && (dataList == null || signatureList == null)) {
							response = IABHELPER_BAD_RESPONSE;
						}
						// A failed page stops the loop; purchases from earlier pages stay in inv,
						// and the result carries that page's code.
						if (response != BILLING_RESPONSE_RESULT_OK) break;
						for (int i = 0; i < dataList.size(); i++) {
							Purchase purchase = verifiedPurchase(dataList.get(i), signatureList.get(i));
							// A later page overwrites an earlier purchase with the same SKU.
							if (purchase != null) inv.mPurchaseMap.put(purchase.getSku(), purchase);
						}
						continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
					} while (!TextUtils.isEmpty(continueToken));
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				}
				final IabResult finalResult = result;
				// Posted to the main thread; the worker does not touch inv after this point.
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Consumes an owned purchase on a background thread, so it can be bought again.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		final IInAppBillingService service = mService;
		final String packageName = mContext.getPackageName();
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				// The token is read before the try, so a missing token is reported without calling
				// the service.
				String token = purchase.getToken();
				try {
					if (TextUtils.isEmpty(token)) {
						result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
					} else {
						// The result code is the service's answer; 0 means the product can be
						// bought again.
						int response = service.consumePurchase(API_VERSION, packageName, token);
						result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * The purchase, when signatureBase64 is the app key's RSA signature (SHA1) of the purchase
	 * data; else null.
	 */
	Purchase verifiedPurchase(String purchaseData, String signatureBase64) {
		// The key is parsed on every call; a bad key throws, is caught below, and gives null.
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the JSON string, so the string must
			// reach this method unchanged.
			sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			if (sig.verify(Base64.decode(signatureBase64, Base64.DEFAULT))) {
				// The Purchase constructor can throw JSONException, which the catch below turns
				// into null, so only signed data that also parses yields a Purchase.
				return new Purchase(purchaseData, signatureBase64);
			}
			Log.w(TAG, "Purchase signature verification failed: " + purchaseData);
		} catch (Exception e) {
			Log.w(TAG, "Purchase not verified: " + purchaseData, e);
		}
		return null;
	}

	/**
	 * Guard shared by launchPurchaseFlow, queryInventoryAsync and consumeAsync.
	 */
	void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	/**
	 * Debug messages appear only after enableDebugLogging(true); the warnings in verifiedPurchase
	 * are always logged.
	 */
	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}
