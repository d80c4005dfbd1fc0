/*
 * Adds one extra string to a share's code and message; it stays null until setExtra is called.
 */
package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a share; the extra holds what the platform returns, such as the post id.
 */
public class WAShareResult extends WAResult {
    private String extra;

    public WAShareResult(int code, String message) {
        super(code, message);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
