/*
 * Launches WAApwActivity on every click, using the context given at construction.
 */
package com.wa.sdk.wa.appwall;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wa.sdk.wa.appwall.ui.activity.WAApwActivity;

class AppWallButtonClickListener implements View.OnClickListener {
    final FlowIconManager manager;
    final Context context;

    AppWallButtonClickListener(FlowIconManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.context, WAApwActivity.class);
        // Starting an activity from a context that is not an Activity requires NEW_TASK, so with
        // it the constructor may receive any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
