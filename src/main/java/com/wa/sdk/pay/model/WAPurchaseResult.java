/*
 * Gives the purchase callback its own result type, built empty or from a code and message passed
 * to WAResult.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a purchase.
 */
public class WAPurchaseResult extends WAResult {

    public WAPurchaseResult() {
    }

    public WAPurchaseResult(int code, String message) {
        super(code, message);
    }
}
