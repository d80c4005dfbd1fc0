/*
 * Reports one progress step and status for the current patch to the server's callback endpoint.
 * The patch id comes from wa_sdk_patch_id, which PatchCheckTask saves, so it is 0 when none is
 * stored. The request is signed the same way as the check request: an MD5 over the values joined
 * with no separators. The response is only logged, so nothing reaches a caller and nothing is
 * retried.
 */
package com.wa.sdk.wa.hotupdate;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

// 补丁更新进度信息向服务器通知任务线程
class PatchNotifyTask
implements Runnable {
	
	final HotUpdateManager manager;
	final int progress;
	final int status;
	
	PatchNotifyTask(HotUpdateManager manager, int progress, int status) {
		this.manager = manager;
		this.progress = progress;
		this.status = status;
	}
	
	@Override
	public void run() {
		// 构建检查请求signString
		String clientId = WACoreProxy.getClientId(manager.context); 
		// The 0 default applies when no check has saved an id, or after MSG_INSTALL_ERROR has
		// removed it.
		int patchId = manager.prefs.getInt("wa_sdk_patch_id", 0);
		StringBuilder sb = new StringBuilder();
		// For example, patchId 12, clientId "c1", userId "u", progress 2 and status 0 give the
		// sign string "12c1u20".
		sb.append(patchId)
		.append(clientId)
		.append(WASdkProperties.getInstance().getUserId())
		.append(progress)
		.append(status);
		LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--Patch Notify--sign string:" + sb.toString());
		// 获取请求signString
		String sign = null;
		// If MD5 fails, sign stays null and the notification is still sent.
		try {
			sign = WAUtil.getMD5Hex(sb.toString());
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(ApiConstants.sdkTag, "WAHotUpdate--Patch Notify--Get sign string failed: " + LogUtil.getStackTrace(e));
		}
		LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--Patch Notify--sign:" + sign);
		// 创建请求参数
		SortedMap<String, Object> params = new TreeMap<String, Object>();
		params.put("patchId", patchId);
		params.put("clientId", clientId);
		params.put("userId", WASdkProperties.getInstance().getUserId());
		params.put("progress", progress);
		params.put("status", status);
		params.put("osign", sign);
		// 请求接口
		try {
			String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/patch/update/callback.do";
			HttpResult<String> result = HttpRequest.httpPostRequest(ApiConstants.sdkTag, url, params);
			String respData = result.getResponseData();
			LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--Patch Notify--response data:" + respData);
			// A 200 response is logged as a success only when the body code is also 200; any other
			// body code produces no log line.
			if (HttpURLConnection.HTTP_OK == result.getResponseCode()) {
				JSONObject respJson = new JSONObject(respData);
				int code = respJson.optInt("code");
				String message = respJson.optString("msg");
				if (200 == code) {
					LogUtil.i(ApiConstants.sdkTag, "WAHotUpdate--Patch Notify--success: " + message);
				}
			} else {
				// A non-200 response is parsed only so its code and msg can be logged.
				JSONObject respJson = new JSONObject(respData);
				int code = respJson.optInt("code");
				String message = respJson.optString("msg");
				LogUtil.e(ApiConstants.sdkTag, "WAHotUpdate--Patch Notify--error code: " + code + " message:" + message);
			}
		} catch (IOException | JSONException e) {
			// Exceptions are logged and swallowed, so a failed notification never changes the
			// update flow.
			LogUtil.e(ApiConstants.sdkTag, "WAHotUpdate--Patch Notify--exception: " + LogUtil.getStackTrace(e));
		}
	}
	
}
