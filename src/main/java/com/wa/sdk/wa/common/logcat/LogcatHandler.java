/*
 * Runs on the given looper and appends incoming log lines to the shared WALogcat buffers, then
 * tells observers. Messages with what 1 carry plain String lines, and those with what 2 carry
 * SpannableStringBuilder lines. Other codes are ignored.
 */
package com.wa.sdk.wa.common.logcat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;

class LogcatHandler extends Handler {

    final WALogcat logcat;

    public LogcatHandler(WALogcat logcat, Looper looper) {
        super(looper);
        this.logcat = logcat;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                // The list is locked because adapters on other threads read it by index.
                synchronized (logcat.logList) {
                    String line = (String) msg.obj;
                    logcat.logList.add(line);
                    // The buffer is capped at maxLogSize. With a cap of 500, the 501st line evicts
                    // index 0, so the size stays at 500.
                    if (logcat.logList.size() > logcat.maxLogSize) {
                        logcat.logList.remove(0);
                    }
                    // Observers are called on this handler's looper thread while the lock is still
                    // held.
                    logcat.logObservable.dispatchLog(line);
                }
                break;
            case 2:
                synchronized (logcat.spannedLogList) {
                    SpannableStringBuilder line = (SpannableStringBuilder) msg.obj;
                    logcat.spannedLogList.add(line);
                    if (logcat.spannedLogList.size() > logcat.maxLogSize) {
                        logcat.spannedLogList.remove(0);
                    }
                    logcat.logObservable.dispatchUpdate(line);
                }
                break;
        }
    }

}
