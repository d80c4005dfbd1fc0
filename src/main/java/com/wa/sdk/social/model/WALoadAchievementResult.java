package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of loading the achievements.
 */
public class WALoadAchievementResult extends WAResult {
}
