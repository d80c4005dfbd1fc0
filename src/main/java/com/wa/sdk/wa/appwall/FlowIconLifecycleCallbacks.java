/*
 * Lets a FlowIconManager drop each activity's floating icon as that activity is destroyed. Once
 * this is registered with the Application, every activity's lifecycle passes through these
 * callbacks, and only the destroy callback does anything.
 */
package com.wa.sdk.wa.appwall;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Removes an activity's floating icon when the activity is destroyed, so its window does not leak.
 */
class FlowIconLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final FlowIconManager manager;

    FlowIconLifecycleCallbacks(FlowIconManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs for every destroyed activity of the app, not only for those that showed an icon.
        manager.hideIcon(activity);
    }
}
