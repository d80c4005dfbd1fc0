package com.wa.sdk.wa.pay.ui;

import android.view.View;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wa.sdk.pay.model.WASdkPayChannel;

/**
 * Second step of logo loading. After the fetch succeeds it hides the spinner and loads the image
 * into the holder's view, unless the row has since been reused for another channel. On error the
 * spinner stays.
 */
class LogoLoadCallback implements Callback {
    final ChannelAdapter adapter;
    final ChannelViewHolder holder;
    final WASdkPayChannel channel;

    LogoLoadCallback(ChannelAdapter adapter, ChannelViewHolder holder, WASdkPayChannel channel) {
        this.adapter = adapter;
        this.holder = holder;
        this.channel = channel;
    }

    @Override
    public void onSuccess() {
        if (holder.channel != channel) {
            return;
        }
        holder.progressBar.setVisibility(View.GONE);
        Picasso.with(adapter.context)
                .load(channel.getLogoUrl())
                .into(holder.logoView);
    }

    @Override
    public void onError() {

    }
}
