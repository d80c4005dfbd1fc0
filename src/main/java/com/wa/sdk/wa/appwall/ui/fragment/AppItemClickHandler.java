/*
 * Decides what a click on an app row does, using the AppInfo at the clicked position in the
 * fragment's adapter. An app marked installed is launched by package name. Otherwise its download
 * is started and the install is reported for tracking.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.view.View;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.appwall.adapter.OnAppItemClickListener;
import com.wa.sdk.wa.appwall.model.AppInfo;
import com.wa.sdk.wa.appwall.util.AppLauncher;
import com.wa.sdk.wa.core.CampaignHelper;

class AppItemClickHandler implements OnAppItemClickListener {
    final AppWallFragment fragment;

    AppItemClickHandler(AppWallFragment appWallFragment) {
        this.fragment = appWallFragment;
    }

    @Override
    public void onItemClick(View v, int position) {
        AppInfo app = this.fragment.adapter.getAppInfo(position);
        if (app.isInstalled()) {
            try {
                AppLauncher.launchApp(this.fragment.getActivity(), app.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                // A launch failure is only printed, and the click then has no visible effect.
                e.printStackTrace();
            }
        } else {
            try {
                AppLauncher.downloadApp(this.fragment.getActivity(), app.getPackageName());
                // If downloadApp throws, this tracking call is skipped because it sits after it in
                // the same try.
                CampaignHelper.getInstance().trackAppWallInstall(this.fragment.getActivity(), app.getAppId(), "");
            } catch (ActivityNotFoundException e) {
                LogUtil.e("WA_SDK", LogUtil.getStackTrace(e));
            }
        }
    }
}
