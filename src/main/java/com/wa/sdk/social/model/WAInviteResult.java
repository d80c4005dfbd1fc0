package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of inviting friends.
 */
public class WAInviteResult extends WAResult {
}
