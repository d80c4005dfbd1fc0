/*
 * Caches the icon, name and progress views of one grid cell; LoginTypeAdapter stores it as the
 * cell's tag.
 */
package com.wa.sdk.wa.user.task;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
    final LoginTypeAdapter adapter;
    ImageView icon;
    TextView name;
    ProgressBar progress;

    ViewHolder(LoginTypeAdapter adapter) {
        this.adapter = adapter;
    }
}
