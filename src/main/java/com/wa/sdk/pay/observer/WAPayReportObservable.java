/*
 * Keeps the observers of purchase reports and passes each report's success or error to them,
 * holding the lock on WAObservable's mObservers while it reads or walks the list.
 */
package com.wa.sdk.pay.observer;

import com.wa.sdk.common.observer.WAObservable;
import com.wa.sdk.pay.model.WAPayReportBean;

/**
 * The WAPayReportObservers of the purchase reporter.
 */
public class WAPayReportObservable extends WAObservable {

    public boolean containsObserver(WAPayReportObserver observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }

    public void notifyReportSuccess(WAPayReportBean bean) {
        synchronized (mObservers) {
            // Walks from the last observer to the first, so later-added observers are told first.
            // Every observer must be a WAPayReportObserver, or the cast throws ClassCastException.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                ((WAPayReportObserver) mObservers.get(i)).onReportSuccess(bean);
            }
        }
    }

    public void notifyReportError(WAPayReportBean bean, boolean retry) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                ((WAPayReportObserver) mObservers.get(i)).onReportError(bean, retry);
            }
        }
    }
}
