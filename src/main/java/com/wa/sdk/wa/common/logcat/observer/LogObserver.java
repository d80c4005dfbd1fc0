/*
 * Abstract pair of callbacks that a console screen implements to receive each new line as it is
 * added.
 */
package com.wa.sdk.wa.common.logcat.observer;

/**
 * Hears new console lines from LogObservable: plain log lines through onLog, styled event lines
 * through onUpdate.
 */
public abstract class LogObserver {

    public abstract void onLog(CharSequence charSequence);

    public abstract void onUpdate(CharSequence charSequence);
}
