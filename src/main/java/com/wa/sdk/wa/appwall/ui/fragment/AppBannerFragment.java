/*
 * Shows one promoted app as a rounded banner image and acts on taps. newInstance stores the
 * BannerAppInfo in the arguments under "data", and onCreate reads it back. onCreateView binds the
 * image and the progress bar. onViewCreated and onConfigurationChanged both call updateBanner,
 * which picks a size and an image URL for the current orientation and starts loadImage with a
 * BannerLoadCallback that hides the progress bar on success. A tap launches the app if it is
 * installed, or opens its store page otherwise.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.appwall.util.AppLauncher;
import com.wa.sdk.wa.appwall.model.BannerAppInfo;
import com.wa.sdk.wa.core.CampaignHelper;
import com.wa.sdk.wa.widget.round.RoundImageView;

public class AppBannerFragment extends ApwBaseFragment{

    /**
     * Null when the fragment was built without a banner; then updateBanner loads nothing and taps
     * are ignored.
     */
    private BannerAppInfo banner;
    private RoundImageView bannerView;
    /**
     * Package-private so BannerLoadCallback can hide it once the image arrives.
     */
    ProgressBar progressBar;

    public AppBannerFragment() {
        // Required empty public constructor
    }

    public static AppBannerFragment newInstance(BannerAppInfo banner){
        AppBannerFragment bannerFragment = new AppBannerFragment();
        // A null banner leaves the arguments unset, so onCreate finds no "data" key and the field
        // stays null.
        if(banner != null){
            Bundle args = new Bundle();
            args.putParcelable("data", banner);
            bannerFragment.setArguments(args);
        }
        return bannerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null && arguments.containsKey("data")){
            banner = arguments.getParcelable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getResourceId("wa_sdk_fragment_apw_apps_banner", "layout"), container, false);
        bannerView = (RoundImageView) contentView.findViewById(getResourceId("wa_sdk_iv_apw_apps_banner_img", "id"));
        bannerView.setCornerRadius(25);
        bannerView.setOnClickListener(this);
        int resourceId = getResourceId("wa_sdk_bg_color_light_white_theme", "color");
        int color = getColor(resourceId);
        bannerView.setFillColor(color);

        progressBar = (ProgressBar) contentView.findViewById(getResourceId("wa_sdk_pb_apw_apps_banner_progress", "id"));
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        updateBanner(getResources().getConfiguration(), banner);
    }

    private void updateBanner(Configuration configuration, BannerAppInfo bannerInfo){
        // The image is cleared and the spinner shown on every call, so after a rotation the old
        // image is gone and the spinner stays until the new load succeeds.
        bannerView.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        if(bannerInfo != null){
            Resources resources = getResources();
            // These defaults match the portrait case, so undefined and square orientations leave
            // the switch with the vertical image at a 3:2 width-to-height ratio.
            int width = resources.getDisplayMetrics().widthPixels;
            int height = (int) (width * (2 * 1f / 3));
            String imageUrl = bannerInfo.getBannerVertical();
            switch (configuration.orientation){
                case Configuration.ORIENTATION_PORTRAIT:
                    width = resources.getDisplayMetrics().widthPixels;
                    // Height is two thirds of the screen width: a screen 1080 pixels wide gives
                    // 720.
                    height = (int) (width * (2 * 1f / 3));
                    imageUrl = bannerInfo.getBannerVertical();
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    width = resources.getDisplayMetrics().widthPixels;
                    // Landscape uses the horizontal image at a third of the width: a screen 1920
                    // pixels wide gives 640.
                    height = (int) (width * (1 * 1f / 3));
                    imageUrl = bannerInfo.getBannerHorizon();
                    break;
                case Configuration.ORIENTATION_UNDEFINED:
                    break;
                case Configuration.ORIENTATION_SQUARE:
                    break;
            }
            loadImage(imageUrl, bannerView, width, height, new BannerLoadCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == getResourceId("wa_sdk_iv_apw_apps_banner_img", "id")){
            if(banner != null){
                if(banner.isInstalled()){
                    try {
                        // If no installed package has this name, the failure is only printed and
                        // nothing else happens.
                        AppLauncher.launchApp(getActivity(), banner.getPackageName());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        AppLauncher.openInMarket(getActivity(), banner.getPackageName());
                        // Tracking runs only after openInMarket returns, so when no store activity
                        // exists the exception skips it.
                        CampaignHelper.getInstance().trackAppWallInstall(getActivity(), banner.getAppId(), "");
                    } catch (ActivityNotFoundException e){
                        LogUtil.e("WA_SDK", LogUtil.getStackTrace(e));
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the orientation-dependent sizing and image choice with the configuration just
        // delivered.
        updateBanner(newConfig, this.banner);
    }
}
