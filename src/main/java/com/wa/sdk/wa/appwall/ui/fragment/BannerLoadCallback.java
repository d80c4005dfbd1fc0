/*
 * Picasso callback that hides the banner fragment's progress bar once the image has loaded; on
 * error it does nothing, so the spinner stays shown.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.view.View;

import com.squareup.picasso.Callback;

class BannerLoadCallback implements Callback {

    final AppBannerFragment banner;

    BannerLoadCallback(AppBannerFragment banner) {
        this.banner = banner;
    }

    @Override
    public void onSuccess() {
        banner.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {

    }
}
