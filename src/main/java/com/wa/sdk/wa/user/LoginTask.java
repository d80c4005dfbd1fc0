/*
 * Runs the login request off the main thread and applies its result on the main thread.
 * doInBackground reads up to six string arguments, builds an MD5 signature over the app settings
 * and the credentials, posts both to "/v2/init.do" and turns the JSON reply into a WALoginResult.
 * For code 200, handleResult writes the user id, token and platform details into
 * BaseAccountManager.sharedPrefs, sets the SDK user id, notifies the callback and then starts the
 * pay report check. Any other code goes to callback.onError.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.pay.PayReportManager;

import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, WALoginResult> {
    /**
     * May be null; every use below checks for null first.
     */
    private WACallback callback;

    public LoginTask(WACallback callback) {
        this.callback = callback;
    }

    @Override
    protected WALoginResult doInBackground(String... args) {
        WALoginResult result = new WALoginResult();
        // Expected order is userId, ghwToken, platform, platformUserId, platformToken, extInfo.
        // Only the first three are required, and missing trailing ones default to "". Fewer than
        // three gives code 400 "Parameters error".
        if (args != null && args.length >= 3) {
            String userId = args[0];
            String ghwToken = args[1];
            String platform = args[2];

            // cpsChannel
            final String channel = WASdkProperties.getInstance().getChannel();

            String platformUserId = "";
            if (args.length > 3) {
                platformUserId = args[3];
            }
            String platformToken = "";
            if (args.length > 4) {
                platformToken = args[4];
            }
            String extInfo = "";
            if (args.length > 5) {
                extInfo = StringUtil.isEmpty(args[5]) ? "" : args[5];
            }

            // Plain concatenation with no separators, in this fixed order: app id, app key, login
            // flow type, SDK version, client id, platform and platform token. After those come
            // ghwToken and userId, only when both are non-empty, then channel, only when
            // non-empty. These conditions mirror the ones on the params below, so the signed
            // fields always match the sent ones.
            StringBuilder sign = new StringBuilder();
            sign.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getLoginFlowType())
                    .append(SdkVersion.version)
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(platform)
                    .append(platformToken);
            if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(ghwToken)) {
                sign.append(ghwToken).append(userId);
            }
            if (!StringUtil.isEmpty(channel)) {
                sign.append(channel);
            }

            String osign = null;
            try {
                // If MD5 is unavailable the error is logged and osign stays null.
                osign = WAUtil.getMD5Hex(sign.toString());
            } catch (NoSuchAlgorithmException nse) {
                LogUtil.e(ApiConstants.sdkTag,
                        "WASdkLogin--Get sign string failed: " + LogUtil.getStackTrace(nse));
            }
            LogUtil.d(ApiConstants.sdkTag, "WASdkLogin--sign:" + osign);

            SortedMap<String, String> params = new TreeMap<String, String>();
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("os", WASdkProperties.getInstance().getOS());
            params.put("sdkVer", SdkVersion.version);
            params.put("bindType", String.valueOf(WASdkProperties.getInstance().getLoginFlowType()));
            params.put("platform", platform);
            params.put("puserId", platformUserId);
            params.put("accessToken", platformToken);
            // Stored credentials go out only as a pair; if either one is empty, neither is sent,
            // matching the signature.
            if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(ghwToken)) {
                params.put("userId", userId);
                params.put("ghwToken", ghwToken);
            }
            if (!StringUtil.isEmpty(channel)) {
                params.put("cpsChannel", channel);
            }
            params.put("extInfo", extInfo);
            params.put("osign", osign);

            try {
                HttpResult<String> response = HttpRequest.httpPostRequest(
                        ApiConstants.sdkTag, WASdkProperties.getInstance()
                                .getSdkRequestBaseUrl()
                                + "/v2/init.do", params);
                String responseData = response.getResponseData();
                LogUtil.d(ApiConstants.sdkTag, "WASdkLogin--response data:"
                        + responseData);

                // Both branches parse the body as JSON and record the JSON "code", not the HTTP
                // status. optInt yields 0 when "code" is absent, so such a reply ends in onError
                // with code 0.
                if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                    JSONObject json = new JSONObject(responseData);
                    int resultCode = json.optInt("code");
                    String message = json.optString("msg");

                    result.setCode(resultCode);
                    // Only JSON code 200 fills in userId and token. The platform fields are copied
                    // from the request arguments, not from the reply.
                    if (200 == resultCode) {
                        result.setMessage(StringUtil.isEmpty(message) ? "Get data success"
                                : message);
                        result.setUserId(json.optString("userId"));
                        result.setToken(json.optString("token"));
                        result.setPlatformUserId(platformUserId);
                        result.setPlatformToken(platformToken);
                        result.setPlatform(platform);
                    } else {
                        // Example: a reply {"code":401} without "msg" gives the message "Http
                        // request error: 401".
                        result.setMessage(StringUtil.isEmpty(message) ? "Http request error: "
                                + resultCode : message);
                    }

                } else {
                    JSONObject json = new JSONObject(responseData);
                    int resultCode = json.optInt("code");
                    String message = json.optString("msg");

                    result.setCode(resultCode);
                    result.setMessage(StringUtil.isEmpty(message) ? "http request error: "
                            + resultCode : message);
                }
            } catch (Exception ex) {
                result.setCode(400);
                result.setMessage(ex.toString());
                LogUtil.e(ApiConstants.sdkTag,
                        "WASdkLogin--error: " + LogUtil.getStackTrace(ex));
            }
        } else {
            result.setCode(400);
            result.setMessage("Parameters error");
            LogUtil.e(ApiConstants.sdkTag, "WASdkLogin--Parameters error");
        }
        return result;
    }

    @Override
    protected void onPostExecute(WALoginResult result) {
        handleResult(result);
    }

    /**
     * Called from onPostExecute on the main thread and skipped entirely once the task is
     * cancelled.
     */
    protected void handleResult(WALoginResult result) {
        super.onPostExecute(result);

        if (!isCancelled()) {
            switch (result.getCode()) {
                case 200:
                    String platform = result.getPlatform();
                    // Relies on BaseAccountManager.init having set sharedPrefs.
                    BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_platform", platform);
                    BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_wa_sdk_user_id", result.getUserId());
                    BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_wa_token", result.getToken());

                    // For platform "WINGA", the stored platform id and token are the SDK's own
                    // user id and token. For every other platform they are the values sent with
                    // the request.
                    if ("WINGA".equals(platform)) {
                        BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_platform_user_id",
                                result.getUserId());
                        BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_platform_token",
                                result.getToken());
                    } else {
                        BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_platform_user_id",
                                result.getPlatformUserId());
                        BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_platform_token",
                                result.getPlatformToken());
                    }
                    // The platform is also recorded under "wa_sdk_login_cached_type", which logout
                    // leaves in place.
                    BaseAccountManager.sharedPrefs.saveString("wa_sdk_login_cached_type",
                            platform);

                    // Set before the callback runs, so the callback already sees the new user id.
                    WASdkProperties.getInstance().setUserId(result.getUserId());
                    if (callback != null) {
                        callback.onSuccess(200,
                                result.getMessage(), result);
                    }

                    // Runs only after a successful login, once the callback has returned.
                    PayReportManager.getInstance().init(BaseAccountManager.context);
                    PayReportManager.getInstance().checkReport();
                    break;
                default:
                    if (callback != null) {
                        callback.onError(result.getCode(),
                                result.getMessage(), null, null);
                    }
                    break;
            }
        }
    }
}
