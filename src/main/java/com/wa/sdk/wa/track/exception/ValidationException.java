/*
 * Being unchecked, it needs no throws clause. WATrackManager catches it and drops the event
 * without keeping it.
 */
package com.wa.sdk.wa.track.exception;

/**
 * Unchecked exception: an event lacks a required field.
 */
public class ValidationException extends RuntimeException {
    public ValidationException(String detailMessage) {
        super(detailMessage);
    }
}
