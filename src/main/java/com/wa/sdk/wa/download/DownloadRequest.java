package com.wa.sdk.wa.download;

import android.net.Uri;

import java.util.HashMap;

/**
 * Natural ordering is priority first, then sequence, so a sorted queue takes higher priority first
 * and is FIFO within one priority.
 */
public class DownloadRequest implements Comparable<DownloadRequest> {
    /** The retry policy for this request */
    private RetryPolicy retryPolicy;
    /** The redirect uri specified for this request */
    private Uri redirectUri;
    /** The sequence number for this request. */
    private int sequence;
    /** The queue attached to */
    private DownloadManager queue;
    /** Lets us know whether this request has been canceled. */
    private boolean cancelled = false;
    /** The listener */
    private DownloadCallback listener;
    /** Request current priority */
    private Priority priority = Priority.NORMAL;
    /** The url for this download */
    private Uri url;
    /** Headers for this download */
    private HashMap<String, String> headers;
    /** Download mode */
    private int mode;

    public DownloadRequest(Uri url) {
        if (url == null) throw new NullPointerException();

        String scheme = url.getScheme();
        // The comparison is exact, so only lowercase "http" and "https" are accepted; a missing
        // scheme is rejected too.
        if (scheme == null
                || (!scheme.equals("http") && !scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download"
                    + " HTTP/HTTPS URIs: " + url);
        }
        headers = new HashMap<String, String>();
        mode = 1;
        this.url = url;
    }

    /**
     * Worked example: this HIGH (2) against LOW (0) gives 0 - 2 = -2, so this sorts first; equal
     * priorities with sequences 3 and 7 give -4, so the earlier one runs first.
     */
    public int compare(DownloadRequest other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    /**
     * Set the Uri to redirect to when download completes
     */
    public DownloadRequest setRedirectUri(Uri uri) {
        redirectUri = uri;
        return this;
    }

    /**
     * Set the request priority
     */
    public DownloadRequest setPriority(Priority priority) {
        // Should not be null: compare() calls ordinal() whenever two priorities differ.
        this.priority = priority;
        return this;
    }

    /**
     * Set the download listener
     */
    public DownloadRequest setListener(DownloadCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Set the retry policy for this request
     */
    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * Add an HTTP header to be included with this Request
     */
    public DownloadRequest addHeader(String header, String value) {
        // Adding a header name a second time replaces its earlier value.
        headers.put(header, value);
        return this;
    }

    /**
     * Returns the Priority of this request; NORMAL by default.
     */
    public Priority getPriority() {
        return priority;
    }

    /**
     * Removes this request from its queue.
     */
    void finish() {
        // setQueue must have been called first; otherwise queue is null here.
        queue.removeRequest(this);
    }

    /**
     * Associates this request with the given queue.
     */
    void setQueue(DownloadManager downloadQueue) {
        queue = downloadQueue;
    }

    /**
     * Sets the sequence number of this request.
     */
    final void setSequence(int sequence) {
        // Breaks ties between requests of equal priority; the lower number runs first.
        this.sequence = sequence;
    }

    /**
     * Returns the sequence number of this request.
     */
    final int getSequence() {
        return sequence;
    }

    /**
     * Returns the RetryPolicy to be used for this request; a default policy if none was set.
     */
    public RetryPolicy getRetryPolicy() {
        // With no policy set, each call makes a fresh DefaultRetryPolicy, so retry count and
        // timeout are not kept between calls; hold the returned instance while retrying.
        return (retryPolicy == null ? new DefaultRetryPolicy() : retryPolicy);
    }

    /**
     * Set the transfer mode for the download
     */
    void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int compareTo(DownloadRequest other) {
        return compare(other);
    }

    /**
     * Returns the listener associated with this request, or null
     */
    DownloadCallback getListener() {
        return listener;
    }

    /**
     * Returns the url of this request.
     */
    public Uri getUrl() {
        return url;
    }

    /**
     * Returns the redirect uri for this request or null if none was set
     */
    public Uri getRedirectUri() {
        return redirectUri;
    }

    /**
     * Returns true if this request has been canceled.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Return headers added to this request
     */
    HashMap<String, String> getHeaders() {
        // Returns the live map, so changes to it change this request's headers.
        return headers;
    }
}
