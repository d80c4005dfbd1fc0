/*
 * Being checked, it must be handled by callers. WATrackManager reacts to it by keeping the event
 * in its disk cache.
 */
package com.wa.sdk.wa.track.exception;

/**
 * Checked exception: an event could not be sent to the server.
 */
public class SendException extends Exception {
    public SendException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
