/*
 * Updates one grid cell after Picasso finishes loading a platform icon. On success it shows the
 * icon and hides the name; on failure it hides the icon and shows the platform name. The cell's
 * progress bar is hidden in both cases.
 */
package com.wa.sdk.wa.user.task;

import android.view.View;

import com.squareup.picasso.Callback;

class IconLoadCallback implements Callback {
    final LoginTypeAdapter adapter;
    final ViewHolder holder;
    final com.wa.sdk.wa.user.model.LoginType loginType;

    IconLoadCallback(LoginTypeAdapter adapter, ViewHolder holder, com.wa.sdk.wa.user.model.LoginType loginType) {
        this.adapter = adapter;
        this.holder = holder;
        this.loginType = loginType;
    }
    @Override
    public void onError() {
        holder.icon.setVisibility(View.GONE);
        holder.name.setVisibility(View.VISIBLE);
        // This shows the raw platform, so unlike the no-URL case in getView, WINGA is not replaced
        // by GUEST here.
        holder.name.setText(loginType.getPlatform());

        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        holder.icon.setVisibility(View.VISIBLE);
        holder.name.setVisibility(View.GONE);

        holder.progress.setVisibility(View.GONE);
    }
}
