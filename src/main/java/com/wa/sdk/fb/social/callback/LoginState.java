/*
 * Has only two states: share sets LOGGING_IN and requestPermissions clears it.
 */
package com.wa.sdk.fb.social.callback;

/**
 * Progress of the Facebook login that starts a share.
 */
enum LoginState {
    NONE,
    LOGGING_IN
}
