package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of sending a game request.
 */
public class WARequestSendResult extends WAResult {
}
