package com.wa.sdk.wa.pay.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wa.sdk.pay.model.WASdkPayChannel;

/**
 * Per-row view cache, kept as the row's tag so getView skips repeated lookups.
 */
class ChannelViewHolder {
    final PayDialog dialog;
    ImageView logoView;
    ProgressBar progressBar;
    /** The channel the row shows now; a logo fetch started for an earlier one is dropped. */
    WASdkPayChannel channel;

    ChannelViewHolder(PayDialog dialog) {
        this.dialog = dialog;
    }
}
