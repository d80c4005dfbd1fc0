/*
 * Keeps one floating app-wall icon per shown activity and moves them together. showIcon runs only
 * when the SDK's extend flag is on. It first calls attach once to register lifecycle callbacks,
 * capture the application context, open the wa_sdk_config preferences and initialize WAAppManager,
 * then builds a FlowWindow whose layout comes from the saved x and y keys. The icon button gets
 * click handlers that open the app wall and a touch listener that drags it through
 * updateIconPosition. hideIcon drops the window for that activity, so a later showIcon can add it
 * again.
 */
package com.wa.sdk.wa.appwall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.common.flow.FlowWindow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class FlowIconManager {
    private static FlowIconManager instance = null;
    Context context;
    WASharedPrefHelper prefs;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Maps activity class name plus hashCode to its FlowWindow, so one activity instance gets at
     * most one icon.
     */
    private Map flowIcons;
    /**
     * Guards attach so the callbacks are registered and prefs created only once for the singleton.
     */
    private boolean attached;

    private FlowIconManager() {
        this.flowIcons = new HashMap();
        this.attached = false;
        this.lifecycleCallbacks = new FlowIconLifecycleCallbacks(this);
    }

    // Returns the smallest value, or 0 when nothing is given
    int minOf(int... array) {
        int min = 0;
        // For (150, 850, 830, 970) the loop keeps 150; starting from MAX_VALUE means the first
        // element always replaces it.
        if(array != null && array.length != 0) {
            min = Integer.MAX_VALUE;
            int length = array.length;

            for(int index = 0; index < length; ++index) {
                int element = array[index];
                min = min > element ? element : min;
            }
        }

        return min;
    }

    public static FlowIconManager getInstance() {
        synchronized(FlowIconManager.class) {
            if(null == instance) {
                instance = new FlowIconManager();
            }

            return instance;
        }
    }

    void updateIconPosition(int x, int y) {
        // Applies the same coordinates to every tracked window, so dragging one icon moves the
        // icons of all tracked activities.
        Set keys = flowIcons.keySet();
        Iterator iterator = keys.iterator();

        while(iterator.hasNext()) {
            Object key = iterator.next();
            FlowWindow floatWindow = (FlowWindow)(flowIcons.get(key));
            floatWindow.layoutParams.x = x;
            floatWindow.layoutParams.y = y;
            floatWindow.update();
        }

    }

    private View createIconView(Context context) {
        Button btn = new Button(context);
        btn.setBackgroundResource(context.getResources().getIdentifier("wa_sdk_ic_logo", "drawable", context.getPackageName()));
        btn.setOnClickListener(new AppWallIconClickListener(this, context));
        btn.setOnClickListener(new AppWallButtonClickListener(this, context));
        btn.setOnTouchListener(new FlowIconTouchListener(this, btn));

        return btn;
    }

    void attach(Activity activity) {
        if(!attached) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            this.context = activity.getApplicationContext();
            this.prefs = WASharedPrefHelper.newInstance(activity.getApplicationContext(), "wa_sdk_config");
            WAAppManager.getInstance().init(context);
            this.attached = true;
        }
    }

    void showIcon(Activity activity) {
        if(WASdkProperties.getInstance().isExtendEnabled()) {
            String key = activity.getClass().getName() + activity.hashCode();
            if(!flowIcons.containsKey(key)) {
                // attach must run before createLayoutParams because attach is what sets prefs.
                attach(activity);
                FlowWindow floatWindow = new FlowWindow();
                floatWindow.activity = activity;
                floatWindow.windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
                floatWindow.layoutParams = FlowWindow.createLayoutParams(activity, prefs, "apw_flow_icon_x", "apw_flow_icon_y");
                floatWindow.view = createIconView(activity);
                flowIcons.put(key, floatWindow);
                floatWindow.show();
            }
        }
    }

    void hideIcon(Activity activity) {
        String key = activity.getClass().getName() + activity.hashCode();
        if(flowIcons.containsKey(key)) {
            ((FlowWindow) flowIcons.get(key)).hide();
            flowIcons.remove(key);
        }
    }
}
