package com.wa.sdk.wa.download;

/**
 * Default retry policy for requests.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    /** The current timeout in milliseconds. */
    private int currentTimeout;

    /** The current retry count. */
    private int retryCount;

    /** The maximum number of attempts. */
    private final int maxRetries;

    /** The backoff multiplier for the policy. */
    private final float backoffMultiplier;

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public DefaultRetryPolicy() {
        // 5000 ms first timeout, one retry, multiplier 1 so each retry doubles the timeout.
        this(5000, 1, 1f);
    }

    /**
     * Constructs a new retry policy.
     * @param initialTimeoutMs The initial timeout for the policy.
     * @param maxNumRetries The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeout = initialTimeoutMs;
        this.maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return currentTimeout;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * @throws MaxRetryException if no retry attempts remain.
     */
    @Override
    public void retry() throws MaxRetryException {
        retryCount++;
        // Grows by timeout times multiplier, truncated to int: with multiplier 1, 5000 becomes
        // 10000, then 20000.
        currentTimeout += (currentTimeout * backoffMultiplier);
        // The count rises before the check: with maxRetries 1, the first retry() passes (1 <= 1)
        // and the second throws (2 <= 1 is false). The timeout has already grown when it throws.
        if (!hasAttemptsLeft()) {
            throw new MaxRetryException();
        }
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptsLeft() {
        // Uses <= so maxRetries retries are allowed after the first attempt.
        return retryCount <= maxRetries;
    }
}
