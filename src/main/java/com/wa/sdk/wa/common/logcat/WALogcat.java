/*
 * Collects debug lines from any thread into one singleton and hands them to the main thread
 * through its handler, and from there to the console screen. It also keeps one floating button per
 * enabled activity, in a map keyed by that activity. The console registers itself through init and
 * unregisters through release. That console reference decides whether a button click opens the
 * console or broadcasts a request to close it.
 */
package com.wa.sdk.wa.common.logcat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.WindowManager;
import android.widget.Button;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.wa.common.flow.FlowWindow;
import com.wa.sdk.wa.common.logcat.observer.LogObservable;
import com.wa.sdk.wa.common.logcat.observer.LogObserver;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Debug console core. Log lines (type 1) and styled event lines (type 2) are kept in two lists of at
 * most maxLogSize entries, applied on the main thread by LogcatHandler and shown by LogcatActivity.
 * A draggable floating button on each enabled activity opens the console, or asks it to close when
 * it is open; the open console shows the button too, so that it can be reached.
 */
public class WALogcat {

    private static WALogcat instance = null;

    WASharedPrefHelper preferences;
    final List<String> logList = new ArrayList<>();
    final List<SpannableStringBuilder> spannedLogList = new ArrayList<>();
    int maxLogSize = 500;
    final LogObservable logObservable = new LogObservable();
    /**
     * Bound to the main looper, so messages from log and logEvent are handled on the UI thread
     * whatever thread sent them.
     */
    private final LogcatHandler handler = new LogcatHandler(this, Looper.getMainLooper());
    /**
     * One button window per enabled activity. An activity's presence in this map is what stops
     * showButton from adding a second button for it.
     */
    private final Map<Activity, FlowWindow> buttons = new HashMap<>();
    /**
     * Application context of the first activity passed to showButton; it is used later for the
     * close broadcast and for starting the console.
     */
    private Context context;
    /**
     * Non-null from init until release; while it is set, a button click closes the console instead
     * of opening one.
     */
    private Activity console;
    private boolean logAutoScroll = true;
    private boolean spannedLogAutoScroll = true;

    private WALogcat() {
    }

    public static WALogcat getInstance() {
        synchronized (WALogcat.class) {
            if (instance == null) {
                instance = new WALogcat();
            }
            return instance;
        }
    }

    /**
     * May be called from any thread; the line is added on the main thread.
     */
    public static void log(String tag, String msg) {
        // The line is built on the caller's thread, so its timestamp is the time of the call, not
        // the time the main thread handles it.
        String line = formatTime(System.currentTimeMillis()) + " " + tag + ": " + msg;
        getInstance().handler.obtainMessage(1, line).sendToTarget();
    }

    /**
     * The event line shows the time, the platform in blue and the event name in bold, with the
     * content on the next line.
     */
    public static void logEvent(String platform, String event, long time, String content) {
        // formatTime yields 18 characters (2+1+2+1+8+1+3), so after the space the platform span
        // starts at offset 19.
        SpannableStringBuilder line = new SpannableStringBuilder(formatTime(time)).append(' ');
        int start = line.length();
        // String.valueOf turns a null platform, event or content into the text "null" instead of
        // throwing.
        line.append(String.valueOf(platform));
        line.setSpan(new ForegroundColorSpan(Color.BLUE), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        line.append(' ');
        start = line.length();
        line.append(String.valueOf(event));
        line.setSpan(new StyleSpan(Typeface.BOLD), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        line.append('\n').append(String.valueOf(content));
        getInstance().handler.obtainMessage(2, line).sendToTarget();
    }

    public static void enable(Activity activity) {
        getInstance().showButton(activity);
    }

    public static void disable(Activity activity) {
        getInstance().hideButton(activity);
    }

    /**
     * Called by the console when it opens.
     */
    public static void init(Context context) {
        WALogcat logcat = getInstance();
        // A non-Activity context is ignored, so console stays null and button clicks keep opening
        // a new console.
        if (context instanceof Activity) {
            logcat.console = (Activity) context;
            // The console gets its own button only when some activity has logging enabled, so it
            // can be closed the same way it was opened.
            if (!logcat.buttons.isEmpty()) {
                logcat.showButton(logcat.console);
            }
        }
    }

    /**
     * Moves every floating button; x and y are window coordinates.
     */
    static void updateButtonPosition(WALogcat logcat, int x, int y) {
        // Every button gets the same coordinates, so dragging one keeps each activity's button in
        // the same place.
        for (FlowWindow window : logcat.buttons.values()) {
            window.layoutParams.x = x;
            window.layoutParams.y = y;
            window.update();
        }
    }

    private static String formatTime(long time) {
        // Month-day, then 24-hour time with milliseconds. Each %<t reuses the single time
        // argument, and Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%tm-%<td %<tH:%<tM:%<tS.%<tL", time);
    }

    /**
     * Called by the console when it is destroyed.
     */
    public void release() {
        if (console != null) {
            hideButton(console);
            console = null;
        }
    }

    void onFlowButtonClick() {
        if (console != null) {
            context.sendBroadcast(new Intent("com.ghw.sdk.ACTION_CLOSE_LOGCAT"));
        } else {
            Intent intent = new Intent(context, LogcatActivity.class);
            // context is the application context, and starting an activity from a non-Activity
            // context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void showButton(Activity activity) {
        // A second enable for the same activity returns here, which leaves one button per
        // activity.
        if (buttons.containsKey(activity)) {
            return;
        }
        // Only the first activity's application context is kept; later activities share it and its
        // preference file.
        if (context == null) {
            context = activity.getApplicationContext();
            preferences = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        }
        Button button = new Button(activity);
        // getIdentifier returns 0 when the drawable is missing, which leaves the button with no
        // background.
        button.setBackgroundResource(activity.getResources().getIdentifier("wa_sdk_ic_logo", "drawable", activity.getPackageName()));
        button.setText(activity.getResources().getIdentifier("wa_sdk_log", "string", activity.getPackageName()));
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new LogcatButtonListener(this));
        button.setOnTouchListener(new DragTouchListener(this, button));

        FlowWindow window = new FlowWindow();
        window.activity = activity;
        window.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // DragTouchListener saves the last drag under these keys.
        window.layoutParams = FlowWindow.createLayoutParams(activity, preferences, "debug_flow_button_x", "debug_flow_button_y");
        window.view = button;
        buttons.put(activity, window);
        window.show();
    }

    private void hideButton(Activity activity) {
        // remove returns null for an activity that has no button, which makes disable and release
        // no-ops for it.
        FlowWindow window = buttons.remove(activity);
        if (window != null) {
            window.hide();
        }
    }

    public CharSequence getLog(int position) {
        // Each list is locked on itself, so these reads don't overlap other code that locks the
        // same list. position must be below the matching count, or get throws
        // IndexOutOfBoundsException.
        synchronized (logList) {
            return logList.get(position);
        }
    }

    public CharSequence getSpannedLog(int position) {
        synchronized (spannedLogList) {
            return spannedLogList.get(position);
        }
    }

    public int getLogCount() {
        synchronized (logList) {
            return logList.size();
        }
    }

    public int getSpannedLogCount() {
        synchronized (spannedLogList) {
            return spannedLogList.size();
        }
    }

    public void clearLogs() {
        synchronized (logList) {
            logList.clear();
        }
    }

    public void clearSpannedLogs() {
        synchronized (spannedLogList) {
            spannedLogList.clear();
        }
    }

    public boolean isLogAutoScroll() {
        return logAutoScroll;
    }

    public void setLogAutoScroll(boolean logAutoScroll) {
        this.logAutoScroll = logAutoScroll;
    }

    public boolean isSpannedLogAutoScroll() {
        return spannedLogAutoScroll;
    }

    public void setSpannedLogAutoScroll(boolean spannedLogAutoScroll) {
        this.spannedLogAutoScroll = spannedLogAutoScroll;
    }

    public void registerObserver(LogObserver observer) {
        logObservable.registerObserver(observer);
    }

    public void unregisterObserver(LogObserver observer) {
        logObservable.unregisterObserver(observer);
    }
}
