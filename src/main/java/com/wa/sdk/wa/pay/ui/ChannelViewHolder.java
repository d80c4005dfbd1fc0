package com.wa.sdk.wa.pay.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Per-row view cache, kept as the row's tag so getView skips repeated lookups.
 */
class ChannelViewHolder {
    final PayDialog dialog;
    ImageView logoView;
    ProgressBar progressBar;

    ChannelViewHolder(PayDialog dialog) {
        this.dialog = dialog;
    }
}
