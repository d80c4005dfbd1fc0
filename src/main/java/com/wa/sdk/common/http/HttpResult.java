/*
 * Immutable pair of a status code and a reply body; HttpRequest builds one whether or not the
 * status is an error.
 */
package com.wa.sdk.common.http;

/**
 * HTTP status code and body of a reply.
 */
public class HttpResult<T> {
    private final int responseCode;
    private final T responseData;

    public HttpResult(int responseCode, T responseData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public T getResponseData() {
        return responseData;
    }
}
