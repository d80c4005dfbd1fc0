package com.wa.sdk.wa.download;

/**
 * A Request's priority. Requests with higher priority run first; requests with the same priority run in sequence order.
 */
public enum Priority {
    /**
     * Declaration order is the priority order: DownloadRequest.compare uses ordinal(), so a new
     * constant must go in its rank.
     */
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
