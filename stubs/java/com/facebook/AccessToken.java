// Stand-in for the Facebook SDK's access token (a sign-in service, not rebuilt): the permissions
// this device's Facebook user has granted the app, set by the stand-in LoginManager.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;
    private final Set<String> permissions;

    /**
     * Unlike the SDK's token, this holds only permissions: no token string, user or expiry.
     */
    public AccessToken(Collection<String> permissions) {
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
