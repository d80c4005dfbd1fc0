/*
 * Reapplies an installed patch without asking the server. It finds the stored patch path, rechecks
 * the file against the stored MD5, and either applies the file or deletes it along with its prefs.
 * It then removes every other file in that directory. manager.restoring stays true for the run and
 * is reset before each return.
 */
package com.wa.sdk.wa.hotupdate;

import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.ApiConstants;

import java.io.File;

// 热更补丁文件恢复任务线程
class PatchRestoreTask
implements Runnable {

	final HotUpdateManager manager;
	
	PatchRestoreTask(HotUpdateManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		manager.restoring = true;
		
		// 如果有旧的补丁文件，应用补丁到包而不进行网络请求检查
		String filePath = manager.prefs.getString("wa_sdk_patch_path", "");
		if (StringUtil.isEmpty(filePath)) {
			LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--No old patch file found!");
			manager.restoring = false;
			return;
		}
		File file = new File(filePath);
		// A stored path with no file behind it means the prefs are stale, so they are cleared.
		if (!file.exists()) {
			LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--No old patch file found!");
			// 清除补丁相关的偏好设置项
			manager.clearPatchPrefs();
			manager.restoring = false;
			return;
		}
		// 校验补丁文件MD5码 
		String filemd5 = manager.prefs.getString("wa_sdk_patch_md5", "");
		// The file is checked against the MD5 saved at install time.
		int checkResult = manager.checkPatchFile(file, filemd5, "5c377805ab778629ab15229f947dff04");
		if (0 == checkResult) {
			// 应用补丁
			manager.applyPatch(manager.context, file);
		} else {
			// 清除补丁相关的偏好设置项
			manager.clearPatchPrefs();
			// 校验失败，删除本地已保存的补丁文件 
			FileUtil.deleteFile(file);
		}
		
		// 清除补丁目录中其他不用的文件
		File tempDir = file.getParentFile();
		File[] files = tempDir.listFiles();
		// Only the file that was checked is kept. After a failed check that file was already
		// deleted, so the loop leaves the directory empty.
		for (File f : files) {
			if (!file.equals(f)) {
				FileUtil.deleteFile(f);
			}
		}
		
		manager.restoring = false;
	}
	
}
