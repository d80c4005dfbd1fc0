package com.wa.sdk.social.model;

/**
 * One entry of a ranking.
 */
public class WARankObject {
}
