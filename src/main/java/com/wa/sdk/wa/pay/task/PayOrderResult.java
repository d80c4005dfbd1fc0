/*
 * A result that also carries a list of payment report beans, appended one at a time and returned
 * by reference from getOrders, so callers see and can change the same list.
 */
package com.wa.sdk.wa.pay.task;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.ArrayList;
import java.util.List;

public class PayOrderResult extends WAResult {
    private final List<WAPayReportBean> orders = new ArrayList();

    public List<WAPayReportBean> getOrders() {
        return orders;
    }

    public void addOrder(WAPayReportBean bean) {
        orders.add(bean);
    }

    @Override
    public String toString() {
        return "WAPayOrderResult{" +
                "mOrderData=" + orders +
                "} " + super.toString();
    }
}
