/*
 * Mutable holder for a code and a message; the no-argument constructor leaves code at 0 and
 * message null.
 */
package com.wa.sdk.common.model;

/**
 * Base result: a code and a message.
 */
public class WAResult {
    private int code;
    private String message;

    public WAResult() {
    }

    public WAResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // The message is quoted, so a new empty result prints WAResult{code=0, message='null'}.
        return "WAResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
