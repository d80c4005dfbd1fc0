package com.wa.sdk.social.model;

import com.wa.sdk.fb.social.model.RequestResult;

/**
 * Result of a Facebook game request query.
 */
public class WAFBGameRequestResult extends RequestResult {
}
