/*
 * Holds a bind's platform, platform user id and access token on top of the code and message. The
 * token can be set but can't be read back through this class.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Outcome of binding a platform account.
 */
public class WABindResult extends WAResult {
    private String accessToken;
    private String platform;
    private String platformUserId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }
}
