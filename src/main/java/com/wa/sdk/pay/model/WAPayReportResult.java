/*
 * Carries the order status that the server returns for a reported purchase, on top of the usual
 * code and message.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Server's answer to a purchase report.
 */
public class WAPayReportResult extends WAResult {
    private int orderStatus;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
