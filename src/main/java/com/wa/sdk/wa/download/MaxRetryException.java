/*
 * Checked exception with a fixed message, declared by RetryPolicy.retry.
 */
package com.wa.sdk.wa.download;

public class MaxRetryException extends Exception {
    public MaxRetryException() {
        super("Maximum retry exceeded");
    }
}
