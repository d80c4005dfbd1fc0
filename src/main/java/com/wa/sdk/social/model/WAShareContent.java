package com.wa.sdk.social.model;

/**
 * What to share; a platform's social component reads its own content type from it.
 */
public class WAShareContent {
}
