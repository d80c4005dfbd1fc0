/*
 * Retry contract: retry signals exhaustion by throwing MaxRetryException, and getCurrentTimeout
 * reports a timeout.
 */
package com.wa.sdk.wa.download;

public interface RetryPolicy {
    void retry() throws MaxRetryException;

    int getCurrentTimeout();
}
