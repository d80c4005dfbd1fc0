/*
 * Runs on the looper it is given and turns messages from the worker tasks into next steps and user
 * callbacks. A check result either starts an update, when manager.idle is set or the update is
 * forced, or is reported to checkCallback. A finished download goes to installPatch with the MD5
 * from the saved updateInfo. Install and apply outcomes go to updateCallback or scheduleTask.
 * Everything runs on one looper, so messages are handled one at a time in the order they arrive.
 */
package com.wa.sdk.wa.hotupdate;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.hotupdate.model.WAUpdateInfo;
import com.wa.sdk.wa.ApiConstants;

import java.io.File;
import java.net.HttpURLConnection;

// 接收和处理各种更新消息的 Handler
@SuppressLint("HandlerLeak")
class UpdateHandler
extends Handler {

	/** 补丁更新-检查-结果回调 **/
	static final int MSG_CHECK_RESULT = 0;
	/** 补丁更新-下载-开始 **/
	static final int MSG_DOWNLOAD_START = 1;
	/** 补丁更新-下载-结束 **/
	static final int MSG_DOWNLOAD_FINISHED = 3;
	/** 补丁更新-下载-出错 **/
	static final int MSG_DOWNLOAD_ERROR = 4;
	/** 补丁更新-安装-成功 **/
	static final int MSG_INSTALL_SUCCESS = 5;
	/** 补丁更新-安装-失败 **/
	static final int MSG_INSTALL_ERROR = 6;
	/** 补丁更新-应用补丁-成功 **/
	static final int MSG_APPLY_PATCH_SUCCESS = 7;
	/** 补丁更新-应用补丁-失败 **/
	static final int MSG_APPLY_PATCH_ERROR = 8;
	
	final HotUpdateManager manager;
	
	public UpdateHandler(HotUpdateManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		// 补丁更新-检查-结果回调
		case MSG_CHECK_RESULT:
			handleCheckResult(msg);
			break;
		// 补丁更新-下载-开始
		case MSG_DOWNLOAD_START:
			String downloadUrl = (String) msg.obj;
			// Download start is only logged; nothing else happens at this step.
			LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--Patch start download, from url: " + downloadUrl);
			break;
		// 补丁更新-下载-结束
		case MSG_DOWNLOAD_FINISHED:
			// Stage 1 with status 0 is reported before installation begins; a download error
			// reports stage 1 with status 1.
			manager.scheduleTask(1, 0);
			handleDownloadFinished(msg);
			break;
		// 补丁更新-下载-出错 
		case MSG_DOWNLOAD_ERROR:
			String error = (String) msg.obj;
			LogUtil.e(ApiConstants.sdkTag, "WAHotUpdate--Patch file download error: " + error);
			// 通知更新状态
			manager.scheduleTask(1, 1);
			// 执行更新回调接口
			if (manager.updateCallback != null) {
				manager.updateCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, "Patch file download failed", null, null);
			}
			break;
		// 补丁更新-安装-成功
		case MSG_INSTALL_SUCCESS:
			File newFile = (File) msg.obj;
			LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--New version patch file install succeed!" + newFile.getAbsolutePath());
			// 执行更新回调接口
			if (manager.updateCallback != null) {
				manager.updateCallback.onSuccess(HttpURLConnection.HTTP_OK, "Patch file install succeed", newFile.getAbsolutePath());
			}
			break;
		// 补丁更新-安装-失败
		case MSG_INSTALL_ERROR:
			LogUtil.e(ApiConstants.sdkTag, "WAHotUpdate--New version patch file install error!");
			// 清除补丁包标识
			manager.prefs.remove("wa_sdk_patch_id");
			// 执行更新回调接口
			if (manager.updateCallback != null) {
				manager.updateCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, "Patch file download failed", null, null);
			}
			break;
		// 补丁更新-应用补丁-成功
		case MSG_APPLY_PATCH_SUCCESS:
			// Apply outcomes are reported to the server only as stage 3; no user callback fires
			// for them.
			manager.scheduleTask(3, 0);
			break;
		// 补丁更新-应用补丁-失败
		case MSG_APPLY_PATCH_ERROR:
			manager.scheduleTask(3, 1);
			break;
		}
	}
	
	// 补丁更新-检查-结果回调
	private void handleCheckResult(Message msg) {
		WAUpdateInfo checkResult = (WAUpdateInfo) msg.obj;
		// A null result is treated as a failed check.
		if (checkResult == null) {
			if (manager.checkCallback != null) {
				manager.checkCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, "Check update failed", null, null);
			}
		} else {
			// 检查更新结果非空，保存检查结果
			manager.updateInfo = checkResult;
			
			// This method itself never looks at hasUpdate or the result code before calling
			// startUpdate. checkCallback hears about it only when the update is forced. For
			// example, idle true and forced false starts the update with no check callback at all.
			if (manager.idle || checkResult.isForceUpdate()) {
				manager.startUpdate(checkResult, null);
				if (manager.checkCallback != null && checkResult.isForceUpdate()) {
					manager.checkCallback.onSuccess(HttpURLConnection.HTTP_OK,
							"Check update success, file would be download automatically because of force update", checkResult);
				}
			} else {
				if (manager.checkCallback != null) {
					// Only 200 and 400 are reported. PatchCheckTask sets 400 for every transport
					// or HTTP failure, but a body code from an HTTP 200 response passes through
					// unchanged, and any other value produces no callback.
					switch (checkResult.getCode()) {
					case HttpURLConnection.HTTP_OK:
						manager.checkCallback.onSuccess(HttpURLConnection.HTTP_OK, "Check update success", checkResult);
						break;
					case HttpURLConnection.HTTP_BAD_REQUEST:
						manager.checkCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, "Check update failed", checkResult, null);
						break;
					}
				}
			}
		}
	}
	
	// 补丁更新-下载-结束
	private void handleDownloadFinished(Message msg) {
		File downloadedFile = (File) msg.obj;
		LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--Patch file download finished, local file: " + downloadedFile.getAbsolutePath());
		// 安装补丁文件到目标目录
		File targetFile = new File(manager.patchDir, downloadedFile.getName());
		
		// An empty MD5 is passed when no check result has been saved.
		manager.installPatch(downloadedFile, targetFile,
				manager.updateInfo == null ? "" : manager.updateInfo.getMd5());
	}

}
