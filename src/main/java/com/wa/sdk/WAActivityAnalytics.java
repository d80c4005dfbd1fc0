package com.wa.sdk;

/**
 * Activity analytics page of a platform's common module; WINGA offers none.
 */
public abstract class WAActivityAnalytics {
}
