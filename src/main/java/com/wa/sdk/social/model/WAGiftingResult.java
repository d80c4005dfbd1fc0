package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of sending or asking for a gift.
 */
public class WAGiftingResult extends WAResult {
}
