/*
 * Turns download callbacks for one patch version into UpdateHandler messages. Completion sends the
 * expected local file. Failure clears manager.updating and sends the error text.
 */
package com.wa.sdk.wa.hotupdate;

import android.os.Message;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.download.DownloadCallback;

import java.io.File;

// 补丁文件下载监听接口实现
class PatchDownloadListener
implements DownloadCallback {
	
	final HotUpdateManager manager;
	final int patchVersion;
	
	PatchDownloadListener(HotUpdateManager manager, int patchVersion) {
		this.manager = manager;
		this.patchVersion = patchVersion;
	}
	
	@Override
	public void onComplete(int reqId) {
		LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--onDownloadComplete: " + reqId);
		
		// The file is rebuilt from downloadDir and patchFileName(patchVersion) rather than taken
		// from the callback. The path is therefore only right if the download was saved under that
		// same name.
		File file = new File(manager.downloadDir, manager.patchFileName(patchVersion));
		// 发送处理消息
		Message msg = manager.handler.obtainMessage(UpdateHandler.MSG_DOWNLOAD_FINISHED, file);
		manager.handler.sendMessage(msg);
	}
	
	@Override
	public void onError(int reqId, int errCode, String msg) {
		LogUtil.i(ApiConstants.sdkTag, "WAHotUpdate--onDownloadFailed: " + msg);
		// 标记为非更新状态
		manager.updating = false;
		// 发送处理消息
		Message message = manager.handler.obtainMessage(UpdateHandler.MSG_DOWNLOAD_ERROR, msg);
		manager.handler.sendMessage(message);
	}
	
	@Override
	public void onProgress(int reqId, long totalBytes, long downloadedBytes, int percent) {
		LogUtil.i(ApiConstants.sdkTag, "WAHotUpdate--onProgress: " + percent);
	}

}
