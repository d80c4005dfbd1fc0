/*
 * Fans log events out to registered LogObserver instances. dispatchLog carries plain lines and
 * dispatchUpdate carries spanned lines. Every registered observer must be a LogObserver, or the
 * cast throws ClassCastException.
 */
package com.wa.sdk.wa.common.logcat.observer;

import com.wa.sdk.common.observer.WAObservable;

public class LogObservable extends WAObservable {

    public LogObservable() {
    }

    public void dispatchLog(CharSequence charSequence) {
        synchronized (mObservers) {
            // Iterating from the end means the most recently registered observer is notified
            // first. The lock is held through all callbacks.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                ((LogObserver) mObservers.get(i)).onLog(charSequence);
            }
        }
    }

    public void dispatchUpdate(CharSequence charSequence) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                ((LogObserver) mObservers.get(i)).onUpdate(charSequence);
            }
        }
    }
}
