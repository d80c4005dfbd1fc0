/*
 * Connects the game engine to Google Play in-app billing: it sets up an IabHelper with a public
 * key, fetches product details, starts purchases, restores owned purchases and consumes them, and
 * hands results to the engine through IAPResult. Setup runs asynchronously and sets mInitSuccess
 * only on success. Until then, product requests and purchases restart setup and drop the request.
 * The purchase and inventory listeners cache purchases by SKU in mPurchaseMap, and consumePurchase
 * reads that cache. onDestroy disposes the helper.
 */
package com.peldenia.ddtank.GooglePlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.peldenia.ddtank.GooglePlay.util.IabHelper;
import com.peldenia.ddtank.GooglePlay.util.IabResult;
import com.peldenia.ddtank.GooglePlay.util.Inventory;
import com.peldenia.ddtank.GooglePlay.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class IAPGooglePlay extends BaseActivity {
	// Debug tag, for logging
	static final String TAG = "IAPGooglePlay";

	// The helper object
	IabHelper mHelper;
	// 签名
	String mAppKeyString = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	// The request code that can include anything. 
	// onActivityResult() can use the request code to see where the result comes from.
	final static int RC_REQUEST = 10001;
	/**
	 * Keyed by SKU, so a later purchase of the same SKU replaces the earlier one. No method here
	 * removes entries, not even after a successful consume.
	 */
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Returns early if onDestroy has nulled mHelper. On failure it only logs, so the engine
		// gets no callback.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            
            // Each owned purchase is cached for consumePurchase and becomes {purchaseData,
            // signature, payment_type:"google"}. An entry that throws is skipped, so two purchases
            // with one bad entry report a one-element array.
            JSONArray jsonArray = new JSONArray();
            Iterator<?> iter = inventory.mPurchaseMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                try {
                	mPurchaseMap.put(((Purchase) entry.getValue()).getSku(), (Purchase) entry.getValue());
                	JSONObject jsonObject = new JSONObject();
                	jsonObject.put("purchaseData", ((Purchase) entry.getValue()).getOriginalJson());
                	jsonObject.put("signature", ((Purchase) entry.getValue()).getSignature());
                	jsonObject.put("payment_type", "google");
                	jsonArray.put(jsonObject);
                }
                catch (Exception e) {
                	continue;
				}
			}
            // Reported as a success even when nothing is owned, in which case the message is "[]".
            // A restore sends an array while a single purchase sends one object, so the engine
            // tells them apart by shape.
            succeedPurchase(jsonArray.toString());
		}
	};

	// Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failure goes to the engine as PAYRESULT_FAIL with the helper's message. A success is
        // cached by SKU before it is reported, so consumePurchase can find it at once.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                failPurchase(result.getMessage());
                return;
            }else {
                Log.d(TAG, "Success!");
                mPurchaseMap.put(purchase.getSku(), purchase);
                // If building the JSON throws, the empty catch swallows it and the engine hears
                // nothing about this purchase.
                try {
                	JSONObject jsonObject = new JSONObject();
                	jsonObject.put("purchaseData", purchase.getOriginalJson());
                	jsonObject.put("signature", purchase.getSignature());
                	jsonObject.put("payment_type", "google");
                    succeedPurchase(jsonObject.toString());
                }
                catch (Exception e) {
				}
                return;
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only logs the outcome. The purchase stays in mPurchaseMap and no result goes to the
        // engine.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                
                Log.d(TAG, "Consumption successful. Provisioning.");       
            }
            else {
                Log.e(TAG, "Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

	Context mContext;

	/**
	 * The context must be an Activity, because getActivity casts it for launchPurchaseFlow. It
	 * also supplies the package name and the connectivity service.
	 */
	public IAPGooglePlay(Context context) {
		mContext = context;
		
	}
	
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if(bDebug)
		{
			Log.d(TAG, msg);
		}
	}
	
	private Context getContext() {
		return mContext;
	}
	
	private Activity getActivity(){
		return (Activity)mContext;
	}

	/**
	 * A null or empty key keeps the previous one, so the retry calls with "" reuse the last key.
	 * Setup itself is posted to the GL thread.
	 */
	public void init(String appKeyString) {
		if (appKeyString != null && !appKeyString.equals("")) {
			mAppKeyString = appKeyString;
		}
		
		((Cocos2dxActivity)_gameActivity).runOnGLThread(new Runnable() {
			public void run() {
				try {
					initWithKey(mAppKeyString);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	private boolean networkReachable() {
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			if (netInfo == null) {
				bRet = false;
			} else {
				bRet = netInfo.isAvailable();
			}
		} catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;
	}

	/**
	 * Hands the result to the engine on the GL thread through IAPResult, then logs it when bDebug
	 * is true.
	 */
	private static void payResult(int ret, String msg) {
		IAPResult.onPayResult(_gameActivity, ret, msg);
		LogD("GooglePlay result : " + ret + " msg : " + msg);
	}

	/**
	 * Stays false after a failed setup, which makes the public calls restart init.
	 */
	boolean mInitSuccess = false;
    /**
     * Builds a fresh IabHelper on each call, replacing any earlier one. Only the setup listener's
     * success path sets mInitSuccess and closes the loading dialog.
     */
    public void initWithKey(String base64EncodedPublicKey)
    {
		Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(getContext(), base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
        	public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                	Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }
                mInitSuccess = true;
                hideLoading();

                Log.d(TAG, "Setup successful. Querying inventory.");
            }
        });
    }
    
	/**
	 * Reports "[]" at once for an empty string. If setup has not succeeded, it shows loading,
	 * restarts setup and drops this request, so the caller must ask again. Otherwise "a,b" becomes
	 * the ITEM_ID_LIST [a, b].
	 */
	public void requestProductDetails(String products) {
		if (products.equals("")) {
			IAPResult.onRequestProductsDetailsResult(_gameActivity, "[]");
			return;
		}
		// 未成功初始化时 重置一次
		if (!mInitSuccess) {
			showLoading();
			init("");
			return;
		}
		String[] listStrings = products.split(",");
		final ArrayList<String> skus = new ArrayList<String>();
		for (int i = 0; i < listStrings.length; i++) {
			skus.add(listStrings[i]);
		}
		final Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skus);
		
		Log.i(TAG, products);
		
		// getSkuDetails is a synchronous remote call, so it runs on its own thread. Each
		// DETAILS_LIST entry that parses as JSON goes into the array, a null list reports "[]",
		// and a RemoteException is only printed with no callback.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 返回数据中应该包含skus
					IInAppBillingService billingservice = mHelper.getService();
					Bundle skuDetails = billingservice.getSkuDetails(3,
							getContext().getPackageName(), "inapp", querySkus);

					ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
					JSONArray jsonArray = new JSONArray();
					if (responseList != null) {
						for (String thisResponse : responseList) {
							try {
								Log.i(TAG, "json response");
								Log.i(TAG, thisResponse);
								JSONObject responseObject = new JSONObject(thisResponse);
								jsonArray.put(responseObject);
							} catch (Exception e) {
								continue;
							}
						}
						IAPResult.onRequestProductsDetailsResult(_gameActivity,
								jsonArray.toString());
					} else {
						IAPResult.onRequestProductsDetailsResult(_gameActivity,
								"[]");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Posts to the UI thread. If setup has not succeeded, it restarts setup but still queries at
	 * once. Any Throwable is only printed and sends nothing to the engine.
	 */
	public void restoreInventoryOrder() {
		((Cocos2dxActivity)_gameActivity).runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (!mInitSuccess) {
						init("");
					}
					mHelper.queryInventoryAsync(false, mGotInventoryListener);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}     
		});
	}
	static boolean bDebug = false;

	/**
	 * Without a network it reports PAYRESULT_FAIL and never touches billing.
	 * Without setup it re-initialises and buys nothing, so the caller must pay again.
	 */
	public void payForProduct(String productID, String extString) {
		Log.i(TAG, new StringBuffer().append("payForProduct:").append(productID).append(",").append(extString).toString());
		if (!networkReachable()) {
			payResult(IAPResult.PAYRESULT_FAIL, "Network Unreachable");
			return;
		}
		
		final String iapId = productID;
		final String iapExtString = extString;
		((Cocos2dxActivity)_gameActivity).runOnGLThread(new Runnable() {
			public void run() {
				try {
        			if (!mInitSuccess) {
        				showLoading();
        				init("");
        			} else {
        				// RC_REQUEST lets handleActivityResult route the returned activity result
        				// to this flow, and extString is passed as the last argument. The outcome
        				// arrives in mPurchaseFinishedListener.
        				mHelper.launchPurchaseFlow(getActivity(), iapId, RC_REQUEST, 
        						mPurchaseFinishedListener, iapExtString);
        			}
        			
    			} catch (IllegalStateException e) {
    				// Only logged, and only when bDebug is true, so the engine gets no pay result
    				// for this attempt.
    				LogD("Please retry in a few seconds.");
    			}
			}     
		});
	}

	/**
	 * Consumes only SKUs cached by the purchase or inventory listeners. An unknown ID does nothing
	 * and reports nothing.
	 */
	public void consumePurchase(String productId) {
		final String final_productId = productId;
		((Cocos2dxActivity)_gameActivity).runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (mPurchaseMap.containsKey(final_productId)) {
						mHelper.consumeAsync(mPurchaseMap.get(final_productId), mConsumeFinishedListener);
					}
        			
    			} catch (IllegalStateException e) {
    				LogD("Please retry in a few seconds.");
    			}
			}     
		});
	}
	
    void succeedPurchase(String msg) 
    {
    	// Notify success
    	IAPResult.onPayResult(_gameActivity, IAPResult.PAYRESULT_SUCCESS, msg);
    }
    
    void failPurchase(String msg)
    {
    	IAPResult.onPayResult(_gameActivity, IAPResult.PAYRESULT_FAIL, msg);
    }

    void alert(String message) 
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(getContext());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

	/**
	 * Returns false once onDestroy has cleared the helper. Otherwise it returns the helper's own
	 * answer.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
        LogD("onActivityResult(" + requestCode + ", " + resultCode + ", data)");
        if (mHelper == null) return false;

        // Pass on the activity result to the helper for handling
        return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	/**
	 * After disposal mHelper is null, so the inventory listener and handleActivityResult return
	 * early.
	 */
	@Override
	public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
	}
}
