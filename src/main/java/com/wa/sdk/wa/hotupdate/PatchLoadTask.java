/*
 * Loads a patch file into the running app through PatchMain.load, keeps the result on the manager,
 * and tells UpdateHandler whether it worked. patchLoaded is set only on success.
 */
package com.wa.sdk.wa.hotupdate;

import android.content.Context;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.hotupdate.patch.PatchMain;

import java.io.File;

// 热更加载补丁包任务线程
class PatchLoadTask
implements Runnable {

	final HotUpdateManager manager;
	final Context context;
	final File patchFile;
	
	PatchLoadTask(HotUpdateManager manager, Context context, File patchFile) {
		this.manager = manager;
		this.context = context;
		this.patchFile = patchFile;
	}
	
	@Override
	public void run() {
		// 加载补丁文件
		manager.patchResult = PatchMain.load(context, patchFile.getPath(), null);
		if (manager.patchResult.isSuccess()) {
			manager.patchLoaded = true;
			manager.handler.sendEmptyMessage(UpdateHandler.MSG_APPLY_PATCH_SUCCESS);
			LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--patch success!");
		} else {
			manager.handler.sendEmptyMessage(UpdateHandler.MSG_APPLY_PATCH_ERROR);
			LogUtil.d(ApiConstants.sdkTag, "WAHotUpdate--patch error is " + manager.patchResult.getErrorInfo());
		}
	}
	
}
