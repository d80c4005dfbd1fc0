/*
 * Holds a platform user's id together with the ghwUserId it maps to; both start null.
 */
package com.wa.sdk.user.model;

/**
 * A platform user and the WA user id mapped to it.
 */
public class WAUser {
    private String id;
    private String ghwUserId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGhwUserId() {
        return ghwUserId;
    }

    public void setGhwUserId(String ghwUserId) {
        this.ghwUserId = ghwUserId;
    }
}
