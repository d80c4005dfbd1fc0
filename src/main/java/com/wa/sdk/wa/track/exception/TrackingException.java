/*
 * Checked exception carrying a detail message and its underlying cause.
 */
package com.wa.sdk.wa.track.exception;

public class TrackingException extends Exception {
    public TrackingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
