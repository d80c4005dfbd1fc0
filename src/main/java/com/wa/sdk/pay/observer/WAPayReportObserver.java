/*
 * Callbacks that WAPayReportObservable calls when a report succeeds or fails, with the bean that
 * was reported.
 */
package com.wa.sdk.pay.observer;

import com.wa.sdk.pay.model.WAPayReportBean;

/**
 * Told how a purchase report ended.
 */
public abstract class WAPayReportObserver {

    public abstract void onReportSuccess(WAPayReportBean bean);

    /**
     * @param retry whether the report will be sent again
     */
    public abstract void onReportError(WAPayReportBean bean, boolean retry);
}
