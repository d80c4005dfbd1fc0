/*
 * Asks the server whether a newer patch exists and turns the answer into a WAUpdateInfo, which it
 * posts to the manager's handler as MSG_CHECK_RESULT. It runs off the handler thread and sets
 * manager.checking for the length of the request. It reads the stored patch path to decide which
 * patch version to report. The request parameters are signed with an MD5 over the same values
 * joined in a fixed order. A success, a server error, an IOException or a JSONException each ends
 * in one message, so UpdateHandler.handleCheckResult gets a result to act on.
 */
package com.wa.sdk.wa.hotupdate;

import android.os.Message;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.hotupdate.model.WAUpdateInfo;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

// 热更检查任务线程
class PatchCheckTask
implements Runnable {
	
	final HotUpdateManager manager;
	
	PatchCheckTask(HotUpdateManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		// 标记开始检查更新 
		manager.checking = true;
		
		// 创建默认的更新信息
		WAUpdateInfo updateInfo = new WAUpdateInfo();
		
		// 本地补丁文件不存在时，补丁版本重置为0
		int patchVersion = WASdkProperties.getInstance().getPatchVersion();
		// A version recorded in properties counts only while its patch file is still on disk;
		// otherwise version 0 is both stored and sent, so the request asks as if no patch were
		// installed.
		String oldPatchPath = manager.prefs.getString("wa_sdk_patch_path", "");
		if (StringUtil.isEmpty(oldPatchPath) || !new File(oldPatchPath).exists()) {
			WASdkProperties.getInstance().setPatchVersion(0);
			patchVersion = 0;
		}
		
		// 构建检查请求signString
		StringBuilder sb = new StringBuilder();
		// One timestamp feeds both the sign string and the ots parameter; reading the clock twice
		// could make the two differ.
		long ots = WAUtil.getCurrentTimestamp();
		// Values are joined with no separator, so patchVersion 0 followed by sdkId "12" starts the
		// string as "012". Changing the order or any value changes the MD5, so this chain must
		// stay in step with the fifteen values put into params below.
		sb.append(patchVersion)
		.append(WASdkProperties.getInstance().getSdkId())
		.append(SdkVersion.version)
		.append(WASdkProperties.getInstance().getSdkAppId())
		.append(WASdkProperties.getInstance().getSdkAppKey())
		.append(WASdkProperties.getInstance().getAppPackageName())
		.append(WASdkProperties.getInstance().getPublishAppVer()) 
		.append(WASdkProperties.getInstance().getChannel())
		.append(WASdkProperties.getInstance().getOS())
		.append(WASdkProperties.getInstance().getClientOsVersion())
		.append(WASdkProperties.getInstance().getClientModel())
		.append(WASdkProperties.getInstance().getDeviceId()) 
		.append(WASdkProperties.getInstance().getClientId())
		.append(ots)
		.append(WASdkProperties.getInstance().getUserId());
		LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--Check patch update/sign string:" + sb.toString());
		// 获取请求signString
		String sign = null;
		// If MD5 is unavailable the error is only logged, sign stays null, and the request is
		// still sent.
		try {
			sign = WAUtil.getMD5Hex(sb.toString());
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(ApiConstants.sdkTag, "WAHotUpdate--Check patch update/Get sign string failed: " + LogUtil.getStackTrace(e));
		}
		LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--Check patch update/sign:" + sign);
		
		// A TreeMap keeps the parameters sorted by key, so they reach httpPostRequest in
		// alphabetical key order whatever the insertion order.
		SortedMap<String, Object> params = new TreeMap<String, Object>();
		params.put("patchVersion", patchVersion);  
		params.put("sdkId", WASdkProperties.getInstance().getSdkId());
		params.put("sdkVersion", SdkVersion.version);
		params.put("appId", WASdkProperties.getInstance().getSdkAppId());
		params.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
		params.put("publishAppId", WASdkProperties.getInstance().getAppPackageName());
		params.put("publishAppVer", WASdkProperties.getInstance().getPublishAppVer());
		params.put("platformId", WASdkProperties.getInstance().getChannel());
		params.put("clientOs", WASdkProperties.getInstance().getOS());
		params.put("clientOsVersion", WASdkProperties.getInstance().getClientOsVersion());
		params.put("clientModel", WASdkProperties.getInstance().getClientModel());
		params.put("deviceId", WASdkProperties.getInstance().getDeviceId());
		params.put("clientId", WASdkProperties.getInstance().getClientId());
		params.put("ots", ots);
		params.put("userId", WASdkProperties.getInstance().getUserId());
		params.put("osign", sign);
		// 请求接口
		try {
			String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/patch/update/check.do";
			HttpResult<String> result = HttpRequest.httpPostRequest(ApiConstants.sdkTag, url, params);
			String respData = result.getResponseData();
			LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--Check patch update/response data:" + respData);
			int respCode = result.getResponseCode();
			// There are two levels of status here: the HTTP code and the "code" field in the JSON
			// body. Only HTTP 200 with body code 200 fills in the update details.
			if (HttpURLConnection.HTTP_OK == respCode) {
				JSONObject respJson = new JSONObject(respData);
				int code = respJson.optInt("code");
				// The null fallback lets a missing msg be replaced by one of the default messages
				// below.
				String message = respJson.optString("msg", null);
				// The body code is copied as it is; UpdateHandler reports success only for 200 and
				// failure only for 400.
				updateInfo.setCode(code);
				
				if (200 == code) {
					if (message == null) {
						message = "Get data success";
					}
					updateInfo.setMessage(message);
					
					// Missing keys fall back to false, 0 or the empty string through the opt
					// getters.
					boolean hasUpdate = respJson.optBoolean("upgrated");
					updateInfo.setHasUpdate(hasUpdate);
					
					int patchId = respJson.optInt("patchId");
					// The patch id is saved at once, even when no update is offered, because
					// PatchNotifyTask reads wa_sdk_patch_id to tag its progress reports.
					manager.prefs.saveInt("wa_sdk_patch_id", patchId);
					updateInfo.setPatchId(patchId);
					
					int newPatchVersion = respJson.optInt("patchVersion");
					updateInfo.setPatchVersion(newPatchVersion);
					
					// patchEncrypt becomes the expected MD5 that handleDownloadFinished later
					// passes to installPatch for checking the downloaded file.
					updateInfo.setMd5(respJson.optString("patchEncrypt"));
					updateInfo.setModuleId(respJson.optString("moduleId"));
					
					updateInfo.setForceUpdate(respJson.optBoolean("isMandatory"));
					updateInfo.setDownloadUrl(respJson.optString("downloadUrl"));
				} else {
					if (message == null) {
						message = "Http request error";
					}
					updateInfo.setMessage(message);
				}
			} else {
				// A non-200 HTTP body is still parsed as JSON; if it isn't JSON, the JSONException
				// is caught below.
				JSONObject respJson = new JSONObject(respData);
				int code = respJson.optInt("code");
				String message = respJson.optString("msg", null);
				// Whatever the server said, the result becomes 400 so handleCheckResult reports it
				// through onError. The server's own code survives only in the message, for example
				// "Http request error: 500--busy".
				updateInfo.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
				StringBuilder sbMsg = new StringBuilder();
				sbMsg.append("Http request error: ").append(code).append(message == null ? "" : "--" + message);
				updateInfo.setMessage(sbMsg.toString());
			}
		} catch (IOException | JSONException e) {
			// Network and parse failures also become 400, with the exception text as the message.
			updateInfo.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
			updateInfo.setMessage(e.toString());
			LogUtil.e(ApiConstants.sdkTag, "WAHotUpdate--Check patch update/error: " + LogUtil.getStackTrace(e));
		}
		
		// 标记结束检查更新
		manager.checking = false;
		
		// 发送处理消息
		Message msg = manager.handler.obtainMessage(UpdateHandler.MSG_CHECK_RESULT, updateInfo);
		// The message is handled on the handler's looper, where handleCheckResult decides whether
		// to start the download.
		manager.handler.sendMessage(msg);
	}
	
}
