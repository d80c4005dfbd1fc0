/*
 * Used as the Picasso callback for an AppItemView icon: a successful load hides that row's
 * progress bar, and a failed load leaves it showing.
 */
package com.wa.sdk.wa.appwall.widget;

import android.view.View;

import com.squareup.picasso.Callback;

class ImageLoadCallback implements Callback {

    final AppItemView itemView;

    ImageLoadCallback(AppItemView itemView) {
        this.itemView = itemView;
    }

    public void onError() {
    }

    public void onSuccess() {
        this.itemView.progressBar.setVisibility(View.GONE);
    }
}
