package com.wa.sdk.social.model;

import com.wa.sdk.fb.social.model.GraphObjectResult;

/**
 * Result of a Facebook graph object query.
 */
public class WAFBGraphObjectResult extends GraphObjectResult {
}
