/*
 * Connects the Cocos2d-x game's native code to the WA SDK proxies for login, account binding,
 * purchases, event tracking, link sharing and update downloads. Native code calls a method here,
 * which calls a proxy; most proxy callbacks switch to the GL thread with runOnGLThread before they
 * call the matching JniCallback method. init sets up the SDKs two seconds after it is called and
 * starts a product query, and initSDK sets the m_initSuccess flag that Login depends on. The
 * product list and its JSON text are cached across calls. A purchase made before the list exists
 * is stored in the m_bBuyRequest, m_payProductIDString and m_payExtInfoString fields and run again
 * from the product query callback, while the static payStartTime limits how often pay is accepted.
 */
package com.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.wa.sdk.appwall.WAApwProxy;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import utils.common.AppJniHelper;

public class GameSdkActivity extends BaseActivity{
    private static final int RC_SIGN_IN = 9001;
    static public final String mAppsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Time in milliseconds of the last accepted pay call. pay drops a call that comes less than
     * 120 ms after it, onResume sets it to the current time, and the product query callback sets
     * it to 0 so a replayed purchase gets past the check.
     */
    private static long payStartTime = System.currentTimeMillis();
    /**
     * Maps levels 10 to 60, in steps of five, to string identifiers; LinkedHashMap keeps them in
     * ascending insertion order when iterated.
     */
    private static final Map<Integer, String> levelMap = new LinkedHashMap<Integer, String>(){
        {
            put(10,"CgkIgIr54cYYEAIQAQ");
            put(15,"CgkIgIr54cYYEAIQAg");
            put(20,"CgkIgIr54cYYEAIQAw");
            put(25,"CgkIgIr54cYYEAIQBA");
            put(30,"CgkIgIr54cYYEAIQBQ");
            put(35,"CgkIgIr54cYYEAIQBg");
            put(40,"CgkIgIr54cYYEAIQBw");
            put(45,"CgkIgIr54cYYEAIQCA");
            put(50,"CgkIgIr54cYYEAIQCQ");
            put(55,"CgkIgIr54cYYEAIQCg");
            put(60,"CgkIgIr54cYYEAIQCw");
        }
    };

    private static ArrayList<String> achievements = new ArrayList<>();
    /**
     * Set once by initSDK and never cleared here; Login does nothing while it is false.
     */
    private boolean m_initSuccess = false;
    public String m_userIdString = "";
    public String m_appNameString = "彈彈堂";
    public String m_serverIdString = "";
    public String m_roleIdString = "";
    public String m_roleLevelString = "";
    /**
     * Holds the JSON of every SKU from the last successful product query, joined with no
     * separator. A non-empty value lets requestProductDetails answer from this cache instead of
     * querying.
     */
    public String mProductDetails = "";
    public int m_type = 0;
    /**
     * Stays null until a query reply with code 200 and a result object arrives; pay uses null to
     * decide whether it must fetch the list before buying.
     */
    private List<WASkuDetails> mProductList= null;
    private List<WAAccount> mAccounts= null;


    private boolean m_hasCreateFloat = false;
    /**
     * True while a purchase is waiting for the product list; the query callback clears it and then
     * either replays the purchase or reports failure.
     */
    private boolean m_bBuyRequest = false;
    private String m_payProductIDString = null;
    private String m_payExtInfoString = null;


    boolean mLoading = false;
    private boolean isSignInGoogleService = false;
    private boolean isAutoSignIn = false;
    /**
     * Platform string from the last successful login; getAccountType returns it and
     * bindingToPlatform compares against it.
     */
    private String m_loginType;

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The Runnable fires 2000 ms later and sets up core, login flow type, debug mode and then
     * the pay proxy, in that order.
     */
    public void init() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("GameSdkActivity", "init+++");
                WACoreProxy.initialize(_gameActivity);
                WAUserProxy.setLoginFlowType(1);
                WACoreProxy.setDebugMode(true);
                WAPayProxy.initialize(_gameActivity, new WACallback<WAResult>() {

                    @Override
                    public void onCancel() {
                        Log.d("GameSdkActivity", "WAPayProxy.initialize onCancel ");
                    }

                    @Override
                    public void onError(int code, String message, WAResult result,
                                        Throwable throwable) {

                        Log.d("GameSdkActivity", "WAPayProxy.initialize onError " + message +code);
                    }

                    @Override
                    public void onSuccess(int code, String message, WAResult result) {
                        Log.d("GameSdkActivity", "WAPayProxy.initialize onSuccess " + message);
                        // The reply goes to the shared mQueryProductListener. If pay stored a
                        // purchase before this point, that purchase is replayed there; otherwise
                        // the product JSON is sent to native code without native code asking for
                        // it.
                        WAPayProxy.queryInventory(mQueryProductListener);
                    }
                });
            }
        }, 2000);
    }
    /**
     * Runs only once: later calls see m_initSuccess already true and do nothing.
     */
    public void initSDK()
    {
        if (!m_initSuccess) {
            Log.d("GameSdkActivity", "initSDK+++");
            m_initSuccess = true;
            WAApwProxy.hideEntryFlowIcon(_gameActivity);
        }
    }

    public static void clearLoginCache()
    {
        WAUserProxy.clearLoginCache();
    }

    /**
     * Before initSDK has run this returns without opening the login UI or notifying native code.
     */
    public void Login()
    {
        Log.d("", "Login callback: ");
        if (m_initSuccess) {
            WAUserProxy.loginUI(_gameActivity, true, mLoginGhwCallback);
        }
    }

    /**
     * Only a success with code 200 reaches native code. A null user id or token becomes "", the
     * platform token is passed as it is, and error or cancel sends nothing back.
     */
    private WACallback<WALoginResult> mLoginGhwCallback = new WACallback<WALoginResult>() {

        @Override
        public void onSuccess(int code, String message, final WALoginResult result) {
            Log.d("GameSdkActivity", "Success " +(result.getUserId()==null?"":result.getUserId())+ ","+result.getToken());
            if (code == 200) {
                // Stored on the SDK callback thread before the GL-thread post, so getAccountType
                // returns the new platform as soon as native code hears of the login.
                m_loginType = result.getPlatform();
                ((Cocos2dxActivity)_gameActivity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JniCallback.nativeLoginCallback(true, result.getUserId()==null?"":result.getUserId(),result.getToken()==null?"":result.getToken(), result.getPlatformToken());
                    }
                });
            }
        }

        @Override
        public void onError(int code, String message, WALoginResult result,
                            Throwable throwable) {
        }

        @Override
        public void onCancel() {
            Log.d("GameSdkActivity", "onCancel");

        }
    };

    /**
     * A change of the logged-in account tells native code on the GL thread to switch accounts. A
     * change of bound accounts is only logged.
     */
    public static void openAccountManager() {
        Log.d("GameSdkActivity", "openAccountManager ");
        WAUserProxy.openAccountManager(_gameActivity, new WAAccountCallback(
        ) {
                             @Override
                             public void onLoginAccountChanged(WALoginResult loginResult) {
        Log.d("GameSdkActivity", "onLoginAccountChanged ");
                                 ((Cocos2dxActivity)_gameActivity).runOnGLThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         JniCallback.nativeSwitchAccountCallback();
                                     }
                                 });
                             }

                             @Override
                             public void onBoundAccountChanged(boolean b, WABindResult wabindResult) {
                                 Log.d("GameSdkActivity", "onBoundAccountChanged ");
                                 //关联账号有更新
                             }
                         });
    }

    public String getAccountType()
    {
        return m_loginType;
    }

    /**
     * Reads optional string fields roleId, serverId and roleLevel and passes each one that is
     * present to the core proxy. For example {"roleId":"r1","roleLevel":"12"} sets user id r1 and
     * level 12 and leaves the server id as it was. Null or empty input returns at once.
     */
    public void gotoGame(String jsonData) {
        if (jsonData == null || jsonData.equals("")) {
            return;
        }
        try {
            Log.d("GameSdkActivity", jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has("roleId")) {
                WACoreProxy.setGameUserId(jsonObject.getString("roleId"));
            }
            if (jsonObject.has("serverId")) {
                WACoreProxy.setServerId(jsonObject.getString("serverId"));
            }
            if (jsonObject.has("roleLevel")) {
                // A non-numeric roleLevel throws NumberFormatException, which the catch below
                // prints; the role and server ids set before it stay applied.
                WACoreProxy.setLevel(Integer.valueOf(jsonObject.getString("roleLevel")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sharing(SDKSharingVO sdkSharingVO) {
        // Unpacks the value object into the five-string overload, keeping the same field order.
        sharing(sdkSharingVO._link, sdkSharingVO._name, sdkSharingVO._caption, sdkSharingVO._description,sdkSharingVO._picture);
    }


    public void sharing(String link, String name, String caption, String description, String picture) {

        // Uri.parse throws on a null string, so both picture and link must be non-null for the
        // dialog to be shown.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentDescription(description)
                .setImageUrl(Uri.parse(picture))
                .setContentTitle(name)
                .setContentUrl(Uri.parse(link))
                .build();

        ShareDialog.show(_gameActivity, content);
    }


    public void createFloatButton() {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void setShowFloatButton(boolean bool) {
    }

    public void showSocial() {
    }

    /**
     * The purchase reaches the SDK only after the throttle, the pay-service check, a loaded
     * product list and a matching SKU all pass. Any failed step returns quietly with no callback
     * to native code.
     */
    public void pay(String productID, String extInfo) {

        // Example: with payStartTime at 1000, a call at 1080 is 80 ms later and is dropped,
        // leaving payStartTime at 1000, while a call at 1130 is 130 ms later and is accepted.
        if (System.currentTimeMillis() - payStartTime < 120){
            Log.d("GameSdkActivity", "pay elapsed time is less then 120 ms, please wait!");
            return;
        }

        payStartTime = System.currentTimeMillis();

        Log.d("GameSdkActivity", "productID="+ productID + "," + extInfo );

        if (WAPayProxy.isPayServiceAvailable(_gameActivity)) {

            Log.d("GameSdkActivity", "productID222="+ productID + "," + extInfo );
            // The request is stored and the list is fetched. mProductDetails is only filled when
            // mProductList is, so requestProductDetails takes its queryInventory path here; its
            // argument is ignored.
            if (mProductList == null) {
                m_bBuyRequest = true;
                m_payExtInfoString = extInfo;
                m_payProductIDString = productID;
                requestProductDetails("");
            }
            else {
                Log.d("GameSdkActivity", "productID333="+ productID + "," + extInfo );
                if(mProductList!=null)
                {
                    WASkuDetails skuDetails = null;
                    // Linear search by exact SKU string; if no SKU matches, nothing is bought and
                    // native code gets no reply.
                    for(int i = 0 ;i < mProductList.size() ;i++)
                    {
                        WASkuDetails tempSku = mProductList.get(i);
                        if(tempSku.getSku().equals(productID))
                        {
                            skuDetails = tempSku;
                            break;
                        }
                    }
                    if(skuDetails!=null) {
                        Log.d("GameSdkActivity", "WAPayProxy.payUI " + productID);
                        WAPayProxy.payUI(_gameActivity, productID, extInfo,
                                new WACallback<WAPurchaseResult>() {

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onError(int code, String message,
                                                        WAPurchaseResult result, Throwable throwable) {
                                        Log.d("GameSdkActivity", "Buy onError arg1:" + message + " arg0:" + code);
                                    }

                                    @Override
                                    public void onSuccess(int code, String message, WAPurchaseResult result) {
                                        // Native code hears only of a success with code 200. This
                                        // call runs on the thread the SDK calls back on, with no
                                        // runOnGLThread around it, and error or cancel sends
                                        // nothing back.
                                        if (code == 200) { //支付成功
                                            JniCallback.nativePayCallback(true);
                                        }
                                        Log.d("GameSdkActivity", "Buy onResult arg1" + message);
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public void logout() {
        // Native code is told the logout succeeded right after the proxy call, without waiting for
        // any result.
        WAUserProxy.logout();

        ((Cocos2dxActivity)_gameActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JniCallback.nativeLogoutSdkCallback(true);
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (m_initSuccess) {
        }
    }

    public static Toast makeSimpleDialog(Activity activity, String text)
    {
        return Toast.makeText(activity, text, Toast.LENGTH_LONG);
    }

    /**
     * Writes 1 under "DONOTAUTOSIGNIN" in the private "GOOGLESERVICE" preferences. commit writes
     * synchronously, and its boolean result is ignored.
     */
    void setDonotAutoSignIn(){

        SharedPreferences sp = _gameActivity.getSharedPreferences(
                "GOOGLESERVICE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("DONOTAUTOSIGNIN", 1);
        editor.commit();
    }


    /**
     * When FacebookSocialService.isFacebookLogin is set, that one result is taken by clearing the
     * flag and the three proxies never see it. Otherwise the user, pay and social proxies each
     * receive the same result in turn.
     */
    public void activityResult(int requestCode, int resultCode, Intent intent) {

        if (!FacebookSocialService.isFacebookLogin) {
            WAUserProxy.onActivityResult(requestCode, resultCode,intent);
            WAPayProxy.onActivityResult(requestCode, resultCode, intent);
            WASocialProxy.onActivityResult(requestCode,resultCode,intent);
        }
        else
        {
            FacebookSocialService.isFacebookLogin = false;
        }
    }

    @Override
    public void onStart() {
        if (m_initSuccess) {
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
        if (m_initSuccess) {
        }
        // Paired with startHeartBeat in onResume, so the heartbeat runs only while the activity is
        // in the foreground.
        WATrackProxy.stopHeartBeat(_gameActivity);
    }


    @Override
    public void onRestart() {
        if (m_initSuccess) {
        }
    }

    @Override
    public void onResume() {
        WATrackProxy.startHeartBeat(_gameActivity);
        // A pay call within 120 ms after the activity resumes is dropped by the throttle in pay.
        payStartTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        WAPayProxy.onDestroy();
    }

    /**
     * productIds is not read. Once a product list is cached, the cached JSON is posted to native
     * code right away; otherwise a fresh inventory query is started. If the pay service is
     * unavailable, native code gets no reply.
     */
    public void requestProductDetails(String productIds) {

        if (WAPayProxy.isPayServiceAvailable(_gameActivity)) {

            if (mProductDetails.equals("")) {
                Log.d("GameSdkActivity", "WAPayProxy.queryInventory");
                WAPayProxy.queryInventory(mQueryProductListener);
            }
            else {
                onRequestProductsDetailsResult(_gameActivity, true, mProductDetails);
            }
        }

    }

    /**
     * Handles every inventory reply, whether from init, pay or requestProductDetails. It rebuilds
     * both caches and then either settles a stored purchase or sends the product JSON to native
     * code.
     */
    private WACallback<WASkuResult> mQueryProductListener = new WACallback<WASkuResult>() {

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(int code, String message, WASkuResult result,
                            Throwable throwable) {
            Log.d("GameSdkActivity", "requestProductDetails onError result="+ code+message);
            // The SDK reports a failed query here; it ends as a failed reply does.
            onSuccess(code, message, null);
        }

        @Override
        public void onSuccess(int code, String msg, WASkuResult obj) {
            boolean suc = false;
            // Cleared before the rebuild, so a failed query reports "" and the next
            // requestProductDetails call queries again.
            mProductDetails = "";
            Log.d("GameSdkActivity", "requestProductDetails onSuccess result="+ code+msg);
            // onError sends null here, so any error or non-200 code leaves suc false and keeps the
            // previous mProductList.
            if (code == 200 && obj != null) {
                mProductList = obj.getSkuList();
                suc = true;
                for(int i = 0;i < mProductList.size(); i++)
                {
                    WASkuDetails tempSkuDetails = mProductList.get(i);
                    // Each SKU's JSON is appended with no separator: two SKUs whose JSON is
                    // {"a":1} and {"b":2} give {"a":1}{"b":2}.
                    mProductDetails += tempSkuDetails.getJson()  ;
                }

            }
            // A buy that arrived before the product list existed is finished here. On success the
            // stored id and extInfo are replayed through pay(), past its throttle, as the same
            // request. On failure native code gets a toast and nativePayCallback(false).
            if (m_bBuyRequest) {
                m_bBuyRequest = false;
                if (!suc) {
                    Toast.makeText(_gameActivity,
                            _gameActivity.getString(R.string.getproductfail),
                            Toast.LENGTH_SHORT)
                            .show();
                    JniCallback.nativePayCallback(false);
                }
                else
                {
                    payStartTime = 0;
                    pay(m_payProductIDString, m_payExtInfoString );
                }

            }
            else {
                // When no purchase is waiting, native code gets the success flag and the joined
                // JSON, which is empty on failure.
                onRequestProductsDetailsResult(_gameActivity, suc, mProductDetails);
            }

            Log.d("GameSdkActivity", mProductDetails);
        }

    };

    /**
     * activity must be a Cocos2dxActivity because of the cast. The native call runs later on the
     * GL thread, and any exception it throws is printed instead of passed on.
     */
    public static void onRequestProductsDetailsResult(Activity activity, final boolean isSuccess, String jsonData) {
        final String msg = jsonData;
        ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JniCallback.nativeGetProductDetailsCallback(isSuccess, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Only "FaceBook" and "Google" map to a bindable tag. Any other type keeps "WINGA", which
     * skips binding and sends no reply to native code.
     */
    public void bindingToPlatform(String type, String token) {
        Log.d("GameSdkActivity", type+ " "+ token);
        String platform_tag = "WINGA";
        if (type.equals( "FaceBook")) {
            platform_tag = "FACEBOOK";
        } else if (type.equals("Google")) {
            platform_tag = "GOOGLE";
        }
        // Binding also needs the tag to differ from m_loginType under this != test, so it is not
        // attempted for the platform currently logged in with.
        if ((platform_tag != m_loginType && platform_tag != "WINGA")){
            WAUserProxy.bindingAccount(_gameActivity, platform_tag, token, new WABindCallback() {
                @Override
                public void onSuccess(int code, String message, WABindResult result) {

                    //绑定返回成功回调

                    if (code == 200) { //绑定成功
                        String retmsg = "";
                        // The success message takes the form " pUserID = '123',platform =
                        // 'FACEBOOK' ", with the platform user id and platform from the result.
                        retmsg += String.format(" pUserID = '%s',platform = '%s' ",result.getPlatformUserId(),result.getPlatform());
                        final String finalmsg = retmsg;
                        ((Cocos2dxActivity)BaseActivity._gameActivity).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                JniCallback.nativeBindingToPlatformCallback(true, finalmsg);
                            }
                        });
                    }
                }

                @Override
                public void onBindingAccount(String platform, String platformUserId) {
                }

                @Override
                public void onLoginAccount(String platform) {
                }

                @Override
                public void onError(int status, String msg, WABindResult obj,
                                    Throwable throwable) {
                    // On failure native code receives the status code as a decimal string in place
                    // of the message.
                    final String bindResultCode = String.valueOf(status);
                    ((Cocos2dxActivity)BaseActivity._gameActivity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JniCallback.nativeBindingToPlatformCallback(false, bindResultCode);
                        }
                    });

                }

                @Override
                public void onCancel() {
                }
            });
        }

    }

    /**
     * A success with code 200 sends native code one "{ pUserID = '...', platform = '...'}," entry
     * per bound account, with a trailing comma. No accounts give "", a non-200 success sends
     * nothing, and an error sends false with "".
     */
    public void queryBindedAccount()
    {

        WAUserProxy.queryBoundAccount(new WACallback<WAAccountResult>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int code, String message, WAAccountResult result,
                                Throwable throwable) {
                ((Cocos2dxActivity)BaseActivity._gameActivity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JniCallback.nativeQueryBindedAccountCallback(false, "");
                    }
                });

            }

            @Override
            public void onSuccess(int code, String msg, WAAccountResult obj) {

                //查询绑定账号返回成功回调

                if (code == 200) { //查询成功
                    mAccounts = obj.getAccounts();
                    String retmsg = "";
                    for(int i = 0;i < mAccounts.size(); i++)
                    {
                        WAAccount tempAccount = mAccounts.get(i);
                        retmsg += String.format("{ pUserID = '%s',",tempAccount.getPlatformUserId());
                        retmsg += String.format(" platform = '%s'},",tempAccount.getPlatform());
                    }
                    final String finalmsg = retmsg;
                    ((Cocos2dxActivity)BaseActivity._gameActivity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JniCallback.nativeQueryBindedAccountCallback(true, finalmsg);
                        }
                    });
                }
            }

        });
    }

    /**
     * Uses the same platform mapping as bindingToPlatform. Any platform other than "FaceBook" or
     * "Google" skips unbinding with no reply, and onSuccess reports true whatever the code is.
     */
    public void unBindAccount(String bindingAccount, String platform)
    {
        String platform_tag = "WINGA";
        if (platform.equals( "FaceBook")) {
            platform_tag = "FACEBOOK";
        } else if (platform.equals("Google")) {
            platform_tag = "GOOGLE";
        }
        if ((platform_tag != "WINGA")){
            WAUserProxy.unBindAccount(platform_tag, bindingAccount, new WACallback<WAResult> () {

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int status, String msg, WAResult obj, Throwable throwable){
                    ((Cocos2dxActivity)BaseActivity._gameActivity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JniCallback.nativeUnBindAccountCallback(false);
                        }
                    });
                }

                @Override
                public void onSuccess(int code, String message, WAResult result)
                {
                    ((Cocos2dxActivity)BaseActivity._gameActivity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JniCallback.nativeUnBindAccountCallback(true);
                        }
                    });
                }
            });
        }
    }


    /**
     * eventParameters is a "||"-separated list of segments, each tagged with a marker. For example
     * "[allKeys]a;b||[allValues]1;2||[currency]USD" gives {a=1, b=2, currency=USD}. The event is
     * sent once to the "APPSFLYER" channel for each "AF" entry in the comma-separated trackers.
     * Any exception, such as a null eventParameters, is printed and nothing is sent.
     */
    public void doSdkTrackEvent(String trackers, String eventName, String eventParameters) {
        Log.d("trackingEvent 1", trackers + " " + eventName +" " + eventParameters );
        try {

            // The argument is a regex, so each pipe is escaped to match the literal "||".
            String[] sendValues = eventParameters.split("\\|\\|");

            String allKeysString  = "";
            String allValuesString = "";
            String sumValueString = "";
            String currencyString = "";
            String customerUserID = "";
            for (int i = 0; i < sendValues.length; i++) {
                String strTemp = sendValues[i];

                // indexOf finds the marker anywhere in a segment and replace removes every copy. A
                // later segment with the same marker overwrites the earlier one, and segments
                // without a known marker are ignored.
                if (strTemp.indexOf("[allKeys]") >= 0 ) {
                    allKeysString = strTemp.replace("[allKeys]","");
                }
                else if (strTemp.indexOf("[allValues]") >= 0 ) {
                    allValuesString = strTemp.replace("[allValues]","");
                }
                else if (strTemp.indexOf("[sumValue]") >= 0 ) {
                    sumValueString = strTemp.replace("[sumValue]","");
                }
                else if (strTemp.indexOf("[currency]") >= 0 ) {
                    currencyString = strTemp.replace("[currency]","");
                }
                else if (strTemp.indexOf("[customerUserID]") >= 0 ) {
                    customerUserID = strTemp.replace("[customerUserID]","");
                }
            }

            Map<String, Object> eventValues = new HashMap<>();
            if (!allKeysString.equals("") && !allValuesString.equals("")) {
                String[] keys = TextUtils.split(allKeysString, ";");
                String[] values = TextUtils.split(allValuesString, ";");
                // If the key and value counts differ, every key/value pair is dropped and only
                // customerUserID and currency, if present, go into the event.
                if (keys.length > 0 && values.length > 0 && (keys.length == values.length)) {
                    for (int i = 0; i<values.length; i++) {
                        eventValues.put(keys[i],values[i]);
                    }
                }
            }

            // Added after the key/value pairs, so it overwrites a key of the same name that came
            // from allKeys.
            if (!customerUserID.equals("")) {
                eventValues.put("customerUserID", customerUserID);
            }

            if (!currencyString.equals("")) {
                eventValues.put("currency", currencyString);
            }

            // Example: "AF,XX,AF" sends the event twice, and a trackers string without "AF" sends
            // nothing.
            String[] trackerTemp = TextUtils.split(trackers, ",");
            for (int i = 0; i<trackerTemp.length; i++) {
                String strTemp = trackerTemp[i];
                if (strTemp.equals("AF")) {

                    WAEvent.Builder builder = new WAEvent.Builder()
                            .setDefaultEventName(eventName);

                    Log.i("TrackManager",  "APPSFLYER" + " send " + eventName);

                    builder.setChannelEventName("APPSFLYER", eventName);
                    builder.setChannelEventValues("APPSFLYER", eventValues);

                    WAEvent event = builder.build();
                    WATrackProxy.trackEvent(_gameActivity,event);

                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void setGameUserId(String userId) {
        Log.d("sendGhwTrankEvent", "setGameUserId " + userId );
        WACoreProxy.setGameUserId(userId);
    }

    public static void setServerId(String serverId) {
        Log.d("sendGhwTrankEvent", "setServerId " + serverId );
        WACoreProxy.setServerId(serverId);
    }

    /**
     * Every key of the JSON in eventParameters becomes a default event value holding getString's
     * text. If parsing fails, or eventParameters is null, the log line is written and the event is
     * still sent with whatever values were added before the failure.
     */
    public static void sendGhwTrankEvent(String eventName,float currency ,String eventParameters) {
        Log.d("sendGhwTrankEvent", eventName + " " + eventParameters );
        WAEvent.Builder builder = new WAEvent.Builder()
                .setDefaultEventName(eventName);

        try {
            if (!eventParameters.isEmpty()) {
                Map<String, Object> eventValues = new HashMap<>();
                JSONObject jsonObject = new JSONObject(eventParameters);

                Iterator<String> iterator=jsonObject.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    eventValues.put(key, jsonObject.getString(key));
                    builder.addDefaultEventValue(key,jsonObject.getString(key));
                }
            }
        }
        catch (Exception e) {
            Log.d("sendGhwTrankEvent Exception", eventName + " " + eventParameters );

        }
        // For this event name the float is cast to an int and set as the level, dropping the
        // fraction: 12.7f becomes 12.
        if ("ghw_level_achieved".equals(eventName)){
            WACoreProxy.setLevel((int) currency);
        }
        WAEvent event = builder.build();
        WATrackProxy.trackEvent(_gameActivity,event);
    }

    public static void sendGgsTrankEvent(String content, String level) {
    }

    public static void googleServiceSingIn()
    {

    }

    public static void showGoogleAchievement() {

    }

    /**
     * Asks the SDK for an update link. On cancel, error, or a null or empty link, the linkUrl from
     * the caller is used; a non-empty link replaces it. uninstall chooses downloadAndUninstall
     * over downloadApk, and the download always starts on the GL thread.
     */
    public static void openUpdateLink(final String linkUrl, final boolean uninstall) {
        WACommonProxy.getAppUpdateLink(new WACallback<String>() {
            @Override
            public void onCancel() {
                Log.d("GameSdkActivity", " openUpdateLink onCancel");
                ((Cocos2dxActivity)_gameActivity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uninstall) {
                            AppJniHelper.downloadAndUninstall(linkUrl);
                        }
                        else {
                            AppJniHelper.downloadApk(linkUrl);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message, String result, Throwable throwable) {
                Log.d("GameSdkActivity", " openUpdateLink onError " + message);
                ((Cocos2dxActivity)_gameActivity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uninstall) {
                            AppJniHelper.downloadAndUninstall(linkUrl);
                        }
                        else {
                            AppJniHelper.downloadApk(linkUrl);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(int code, String message, final String link) {
                Log.d("GameSdkActivity", " openUpdateLink onSuccess " + (link==null?"null":link));
                if (link == null || link.isEmpty()) {
                    ((Cocos2dxActivity) _gameActivity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uninstall) {
                                AppJniHelper.downloadAndUninstall(linkUrl);
                            }
                            else {
                                AppJniHelper.downloadApk(linkUrl);
                            }
                        }
                    });
                }
                else {
                    ((Cocos2dxActivity) _gameActivity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uninstall) {
                                AppJniHelper.downloadAndUninstall(link);
                            }
                            else {
                                AppJniHelper.downloadApk(link);
                            }
                        }
                    });
                }
            }


        });
    }

}
