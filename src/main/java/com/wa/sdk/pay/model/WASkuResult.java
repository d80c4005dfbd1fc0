/*
 * Gathers item details into a result that also carries WAResult's code and message plus an
 * optional exception.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WASkuResult extends WAResult {
    private Exception exception;
    /**
     * Starts as an empty list rather than null, and getSkuList hands out this live list.
     */
    private List<WASkuDetails> skuList = new ArrayList<>();

    public WASkuResult() {
    }

    public WASkuResult(int code, String message) {
        super(code, message);
    }

    /**
     * A null item is ignored rather than stored.
     */
    public void add(WASkuDetails sku) {
        if (null != sku) {
            skuList.add(sku);
        }
    }

    public void addAll(Collection<WASkuDetails> skus) {
        // Null or empty collections are skipped, and a non-empty one is added with its entries as
        // they are.
        if (null != skus && !skus.isEmpty()) {
            skuList.addAll(skus);
        }
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public List<WASkuDetails> getSkuList() {
        return skuList;
    }

    @Override
    public String toString() {
        return "WASkuResult{" +
                "exception=" + exception +
                ", skuList=" + skuList +
                "} " + super.toString();
    }
}
