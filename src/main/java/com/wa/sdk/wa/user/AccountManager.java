/*
 * Singleton that drives account binding, unbinding, bound-account lookup, account creation and the
 * account center screen for the signed-in user. Public entry points check initialization and
 * reject the "WINGA" platform. They then start a bound-accounts query whose result flows into
 * LoginAccountCallback or UnbindCallback, which call back into loginAndBind or startUnbind. The
 * bind and unbind paths use the bindCancelled and unbindCancelled flags, which each new request
 * resets and which are checked before work starts. Account-center results return through
 * handleActivityResult to the LoginResultCallback registered in the constructor, and
 * queryUserIdsInBatches maps platform user ids to WA ids with signed HTTP requests.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理服务
 */
public class AccountManager extends BaseAccountManager {
    /**
     * Used both to launch the account center and to register LoginResultCallback, so results
     * carrying it are routed back here.
     */
    private static final int REQUEST_CODE = WACallbackManagerImpl.RequestCodeOffset.AccountManager.toRequestCode();
    private static AccountManager instance = null;
    private final WACallbackManager callbackManager = WACallbackManager.Factory.create();
    /**
     * Set by openAccountActivity and read by LoginResultCallback and notifyBoundAccountChanged;
     * null until then.
     */
    WAAccountCallback accountCallback = null;
    /**
     * Cleared when a bind starts and set by cancelBinding; startBinding and LoginAccountCallback
     * send onCancel instead of continuing while it is true.
     */
    boolean bindCancelled = false;
    /**
     * Reset by unbindAccount and checked by UnbindCallback before the unbind task starts.
     */
    boolean unbindCancelled = false;
    /**
     * Latest bind task, kept so cancelBinding can stop it.
     */
    BindAccountTask bindTask;
    UnbindAccountTask unbindTask;

    /**
     * Registers LoginResultCallback once per instance; getInstance keeps it to a single instance.
     */
    private AccountManager() {
        registerCallback(callbackManager, REQUEST_CODE, new LoginResultCallback(this));
    }

    /**
     * Creates the instance lazily under a class-level lock, so concurrent first calls still
     * construct it only once.
     */
    public static AccountManager getInstance() {
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance  = new AccountManager();
            }

            return instance;
        }
    }

    /**
     * If no login component exists for the platform, the callback gets -102 and no login starts;
     * otherwise login runs with autoLoginFirst true and no extra data.
     */
    private void loginWithPlatform(Activity activity, String platform, WACallback callback) {
        WAIUser loginApi = (WAIUser) WAComponentFactory.createComponent(platform, "USR");
        if (loginApi == null) {
            if (callback != null) {
                callback.onError(-102,"Login api not supported for " + platform + " platform : load api failed", null, null);
            }
        } else {
            loginApi.login(activity, true, callback, null);
        }
    }

    /**
     * Both callers pass the platform being bound as loginPlatform and the account's existing login
     * platform as newPlatform. The cancel flag is cleared, the caller hears onLoginAccount, and
     * the login result goes to BindAccountCallback with all values the bind needs.
     */
    void loginAndBind(Activity activity, String loginPlatform, String userId, String newPlatformUserId,
                      String newPlatform, String extraData, WABindCallback callback) {
        bindCancelled = false;
        if (callback != null) {
            callback.onLoginAccount(loginPlatform);
        }
        loginWithPlatform(activity, loginPlatform, new BindAccountCallback(this, callback, loginPlatform, userId, newPlatformUserId, newPlatform, extraData));
    }

    /**
     * 注册账户集成请求回调
     *
     * @param callbackManager 管理器
     * @param code            请求标识
     * @param callback        回调
     */
    private void registerCallback(WACallbackManager callbackManager, int code, WACallbackManagerImpl.Callback callback) {
        // Registration needs the concrete implementation; a manager from any other source fails
        // fast with IllegalStateException.
        if (callbackManager instanceof WACallbackManagerImpl) {
            ((WACallbackManagerImpl) callbackManager).registerCallback(code, callback);
        } else {
            throw new IllegalStateException("Unexpected CallbackManager, please use the provided Factory.");
        }
    }

    /**
     * If cancelBinding ran meanwhile, only onCancel is sent and no task starts. Otherwise a null
     * platform user id, access token or login info is passed as an empty string, so the task's
     * seven string arguments are never null.
     */
    final void startBinding(String userId, String newUserId, String oldPlatform, String newPlatform, String platformUserId, String accessToken, String loginInfo, WABindCallback callback) {
        if (bindCancelled) {
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            if (callback != null) {
                callback.onBindingAccount(platformUserId, newPlatform);
            }
            bindTask = new BindAccountTask(this, callback);
            bindTask.execute(userId, newUserId, oldPlatform, newPlatform, platformUserId == null ? "" : platformUserId, accessToken == null ? "" : accessToken, loginInfo == null ? "" : loginInfo);
        }
    }

    /**
     * Returns null for a null or empty list.
     */
    private List queryUserIdsFromWA(String accountPlatform, List accounts) throws IOException, JSONException {
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }

        List results = new ArrayList();

        StringBuilder sb = new StringBuilder();

        Map temp = new HashMap();
        // Keyed by platform user id so server rows can be matched back; a repeated id keeps the
        // last account but appears twice in the joined list.
        for (Object item : accounts) {
            WAUser account = (WAUser)item;
            temp.put(account.getId(), account);
            sb.append(account.getId()).append(",");
        }
        // Drops the trailing comma: ids a, b, c give "a,b,c".
        sb.deleteCharAt(sb.lastIndexOf(","));
        String join = sb.toString();

        sb.delete(0, sb.length());
        // The sign is the MD5 hex of app id, app key, user id, client id, SDK version, platform
        // and joined ids, concatenated in that order without separators; if MD5 is unavailable the
        // request goes out with a null sign.
        sb.append(WASdkProperties.getInstance().getSdkAppId()).append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getUserId()).append(WASdkProperties.getInstance().getClientId())
                .append(SdkVersion.version).append(accountPlatform).append(join);
        String sign;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            sign = null;
        }
        Log.d(ApiConstants.sdkTag, "WAAccountManager--Query WA user id/sign:" + sign);

        // TreeMap keeps the parameters in key order.
        SortedMap params = new TreeMap();
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", SdkVersion.version);
        params.put("userId", WASdkProperties.getInstance().getUserId());
        params.put("platform", accountPlatform);
        params.put("puserIds", join);
        params.put("osign", sign);
        HttpResult result = HttpRequest.httpPostRequest(ApiConstants.sdkTag, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/user_list.do", params);
        String data = (String)result.getResponseData();
        Log.d(ApiConstants.sdkTag, "WAAccountManager--Query WA user id/response data:" + data);
        // WA ids are filled in only when both the HTTP status and the body's code field are 200;
        // otherwise the accounts come back unchanged.
        if (200 == result.getResponseCode()) {
            JSONObject json = new JSONObject(data);
            if (200 == json.optInt("code")) {
                JSONArray array = json.optJSONArray("data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj != null) {
                            String platformUserId = obj.optString("puserId");
                            String waUserId = obj.optString("userId");

                            // Each row's puserId selects the matching account, which takes the
                            // row's userId as its WA id.
                            WAUser user = (WAUser) temp.get(platformUserId);
                            user.setGhwUserId(waUserId);
                        }
                    }
                }
            }
        }
        // Order follows the HashMap, not the input list.
        results.addAll(temp.values());

        return results;
    }

    /**
     * Called by UnbindCallback once the bound-account check passes; the task gets the platform and
     * platform user id.
     */
    final void startUnbind(String accountPlatform, String userId, WACallback callback) {
        unbindTask = new UnbindAccountTask(this, callback);
        unbindTask.execute(accountPlatform, userId);
    }

    /**
     * Null or empty input gives an empty list. Otherwise the first 100 accounts are queried here
     * and the rest by a recursive call whose results are added first: for 250 accounts the last 50
     * come first, then the middle 100, then the first 100. A batch whose query throws is added
     * unchanged, without WA ids. The calling thread waits on each batch's HTTP request.
     */
    public List queryUserIdsInBatches(String accountPlatform, List accounts) {
        List results = new ArrayList();
        if (accounts == null || accounts.isEmpty()) {
            return results;
        }
        List rest = accounts;

        int threshold = 100;
        if (accounts.size() > threshold) {
            rest = accounts.subList(0, threshold);
            results.addAll(queryUserIdsInBatches(accountPlatform, accounts.subList(threshold, accounts.size())));
        }

        try {
            results.addAll(queryUserIdsFromWA(accountPlatform, rest));
        } catch (Exception e) {
            results.addAll(rest);
        }

        return results;
    }

    /**
     * 显示账号中心
     *
     * @param activity 父容器
     * @param callback 回调
     */
    public void openAccountActivity(Activity activity, WAAccountCallback callback) {
        // A null activity does nothing. The callback is stored before launch, and the host
        // activity must forward its onActivityResult to handleActivityResult for the result to
        // reach it.
        if (activity != null) {
            accountCallback = callback;
            Intent intent = new Intent(activity, WAAccountActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * 绑定账号
     *
     * @param activity    上下文
     * @param newPlatform 账号平台标识
     * @param loginInfo   附加信息
     * @param callback    结果回调
     */
    public void bindAccount(Activity activity, @NonNull final String newPlatform,
                            final String loginInfo, WABindCallback callback) {
        // initialized and sharedPrefs are inherited. Checks run in order: uninitialized gives 400,
        // binding WINGA gives 400, and no signed-in user id gives -202.
        if (!initialized) {
            LogUtil.e(ApiConstants.sdkTag, "Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
        } else if ("WINGA".equals(newPlatform)) {
            if (callback != null) {
                callback.onError(400, "The account platform WINGA is not allowed", null, null);
            }
        } else {
            String userId = WASdkProperties.getInstance().getUserId();
            // Empty when the preference "wa_sdk_login_platform" is unset.
            final String oldPlatform = sharedPrefs.getString("wa_sdk_login_platform", "");

            if (StringUtil.isEmpty(userId)) {
                if (callback != null) {
                    callback.onError(-202, "Not login yet", null, null);
                }
            } else {
                bindCancelled = false;

                // A WINGA login skips the bound-account query and goes straight to the new
                // platform's login; otherwise LoginAccountCallback first picks which existing
                // account to pass on.
                if ("WINGA".equals(oldPlatform)) {
                    loginAndBind(activity, newPlatform, userId, userId, oldPlatform, loginInfo, callback);
                } else {
                    fetchBoundAccounts(false, new LoginAccountCallback(this, oldPlatform, userId, callback, activity, newPlatform, loginInfo));
                }
            }
        }
    }

    /**
     * 创建账号
     *
     * @param callback 回调
     */
    public void createAccount(WACallback callback) {
        // Each call runs a new task; no initialization check happens here.
        CreateAccountTask task = new CreateAccountTask(this, callback);
        task.execute();
    }

    /**
     * 解绑平台
     *
     * @param platform       账号平台标识
     * @param platformUserId 账号平台用户id
     * @param callback       回调
     */
    public void unbindAccount(String platform, String platformUserId, WACallback callback) {
        if (!initialized) {
            LogUtil.e(ApiConstants.sdkTag, "Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
        } else if ("WINGA".equals(platform)) {
            if (callback != null) {
                callback.onError(400, "The account platform WINGA is not allowed", null, null);
            }
        } else {
            // UnbindCallback decides from the bound accounts whether the unbind is allowed before
            // any unbind task runs.
            unbindCancelled = false;
            fetchBoundAccounts(false, new UnbindCallback(this, callback, platform, platformUserId));
        }
    }

    /**
     * 获取账号绑定信息
     *
     * @param promptLogin 传给查询任务的标志
     * @param callback    回调
     */
    public void fetchBoundAccounts(boolean promptLogin, WACallback callback) {
        if (!initialized) {
            LogUtil.e(ApiConstants.sdkTag, "Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Login sdk uninitialized", null, null);
            }
        } else {
            // RetryLoginCallback turns error 4014 into a token refresh and one repeated query
            // before the caller sees the failure.
            QueryBoundAccountsTask task = new QueryBoundAccountsTask(this, new RetryLoginCallback(this, callback, promptLogin));
            task.execute(promptLogin);
        }
    }

    public void notifyBoundAccountChanged(boolean bind, WABindResult result) {
        if (accountCallback != null) {
            accountCallback.onBoundAccountChanged(bind, result);
        }
    }

    /**
     * 请求结果处理
     *
     * @param requestCode 请求标识
     * @param resultCode  结果标识
     * @param data        数据
     * @return 是否已处理
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // With REQUEST_CODE the result reaches LoginResultCallback; the return value says whether
        // the manager handled it.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void cancelBinding() {
        // Set before the task is cancelled so callbacks still pending see the cancel and stop.
        bindCancelled = true;
        if (bindTask != null && !bindTask.isCancelled()) {
            bindTask.cancelTask();
        }
        bindTask = null;
    }
}
