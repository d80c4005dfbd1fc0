/*
 * Adds two progress callbacks to the usual bind result callback: one names the platform and user
 * being bound, the other the platform being logged in to.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WACallback;

/**
 * Progress and result of binding an account.
 */
public interface WABindCallback extends WACallback<WABindResult> {

    void onBindingAccount(String platform, String platformUserId);

    void onLoginAccount(String platform);
}
