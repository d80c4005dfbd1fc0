/*
 * Callbacks for a changed login account and for binding or unbinding an account.
 */
package com.wa.sdk.user.model;

/**
 * Told of changes made in the account centre.
 */
public interface WAAccountCallback {

    void onLoginAccountChanged(WALoginResult result);

    void onBoundAccountChanged(boolean bound, WABindResult result);
}
