/*
 * Checks a downloaded patch against its expected MD5, then copies it into place, records its path,
 * MD5 and version, and sends MSG_INSTALL_SUCCESS. A failed check or copy clears manager.updating
 * and sends MSG_INSTALL_ERROR. The check outcome is also reported as stage 2 through scheduleTask,
 * with status 0 or 1.
 */
package com.wa.sdk.wa.hotupdate;

import android.os.Message;

import com.wa.sdk.common.bean.WAApkInfo;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;

import java.io.File;
import java.io.IOException;

// 热更安装新的补丁文件任务线程
class PatchInstallTask
implements Runnable {

	final HotUpdateManager manager;
	final File targetFile;
	final File sourceFile;
	final String md5;
	
	PatchInstallTask(HotUpdateManager manager, File targetFile, File sourceFile, String md5) {
		this.manager = manager;
		this.targetFile = targetFile;
		this.sourceFile = sourceFile;
		this.md5 = md5;
	}
	
	@Override
	public void run() {
		// 校验补丁文件MD5码 
		int checkResult = manager.checkPatchFile(sourceFile, md5, "5c377805ab778629ab15229f947dff04");
		// checkPatchFile returns 0 when the file passes; any other value takes the error branch.
		if (0 == checkResult) {
			// 通知补丁更新进度
			manager.scheduleTask(2, 0);
			try {
				// 将补丁文件复制到指定目录
				FileUtil.copyFile(sourceFile, targetFile);
				// The downloaded copy is deleted only after copyFile returns; if the copy throws,
				// the source stays in place.
				FileUtil.deleteFile(sourceFile);
				WAApkInfo apkInfo = WAUtil.getAPKInfo(targetFile.getAbsolutePath());
				
				// 保存新补丁文件地址
				manager.prefs.saveString("wa_sdk_patch_path", targetFile.getAbsolutePath());
				// 保存新补丁文件MD5码 
				manager.prefs.saveString("wa_sdk_patch_md5", md5);
				// The stored version comes from the installed file's own version code, not from
				// the server response. If the file's info can't be read, the version is 0.
				WASdkProperties.getInstance().setPatchVersion((apkInfo==null)?0:apkInfo.getVersionCode());
				
				// 标记为非更新状态
				manager.updating = false;
				
				// 发送更新完成消息
				Message msg = manager.handler.obtainMessage(UpdateHandler.MSG_INSTALL_SUCCESS, targetFile);
				manager.handler.sendMessage(msg);
			} catch (IOException e) {
				// 标记为非更新状态
				manager.updating = false;
				// 发送更新失败消息
				manager.handler.sendEmptyMessage(UpdateHandler.MSG_INSTALL_ERROR);
				
				LogUtil.e(ApiConstants.sdkTag, LogUtil.getStackTrace(e));
			}
		} else {
			manager.scheduleTask(2, 1);
			manager.updating = false;
			manager.handler.sendEmptyMessage(UpdateHandler.MSG_INSTALL_ERROR);
		}
	}
	
}
