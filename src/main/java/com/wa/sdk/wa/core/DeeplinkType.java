/*
 * Each install source carries a fixed number in value: organic 0, Google 1, Facebook 2.
 */
package com.wa.sdk.wa.core;

/**
 * Source of an install, sent as "deeplinkType" in the campaign report.
 */
public enum DeeplinkType {
    ORGANIC(0),
    GOOGLE(1),
    FACEBOOK(2);

    public final int value;

    DeeplinkType(int value) {
        this.value = value;
    }
}
