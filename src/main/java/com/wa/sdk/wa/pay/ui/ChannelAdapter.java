/*
 * Backs the dialog's grid of payment channels, holding them in a list and inflating one row per
 * channel with a logo and a progress spinner. Rows are recycled through a view holder kept as the
 * view's tag. Each bind records the shown channel in the holder and starts a two-step logo load: a
 * fetch whose callback loads into the view only if the holder still shows that channel.
 */
package com.wa.sdk.wa.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.wa.sdk.pay.model.WASdkPayChannel;

import java.util.ArrayList;
import java.util.List;

class ChannelAdapter extends BaseAdapter {
    final PayDialog dialog;
    private List<WASdkPayChannel> channels = new ArrayList<>();
    Context context;

    public ChannelAdapter(PayDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public WASdkPayChannel getChannel(int position) {
        return channels.get(position);
    }

    /**
     * Null channels are ignored; passing false for refresh lets a caller add several and notify
     * the grid once.
     */
    public void addChannel(WASdkPayChannel channel, boolean refresh) {
        if (channel != null) {
            channels.add(channel);
            if (refresh) {
                notifyDataSetChanged();
            }
        }

    }

    public void clearChannels(boolean refresh) {
        channels.clear();
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change after clearChannels and re-adding.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder = null;
        if (convertView == null) {
            holder = new ChannelViewHolder(dialog);
            // Layout and view ids are looked up by name at runtime, so these resource names must
            // exist in the host package.
            convertView = View.inflate(context, PayDialog.getResourceId(context, "wa_sdk_item_pay_form", "layout"), null);
            holder.logoView = (ImageView) convertView.findViewById(PayDialog.getResourceId(context, "wa_web_pay_logo", "id"));
            holder.progressBar = (ProgressBar) convertView.findViewById(PayDialog.getResourceId(context, "wa_web_pay_progress_bar", "id"));
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        WASdkPayChannel channel = getChannel(position);
        // Must be set before the fetch starts, because the callback compares against it to drop a
        // result meant for a row since reused.
        holder.channel = channel;
        Picasso.with(context)
                .load(channel.getLogoUrl())
                .fetch(new LogoLoadCallback(this, holder, channel));

        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return channels.isEmpty();
    }
}
