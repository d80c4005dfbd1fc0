package com.wa.sdk.social.model;

import com.wa.sdk.fb.social.model.FriendsResult;

/**
 * Result of a friends query.
 */
public class WAFriendsResult extends FriendsResult {
}
