/*
 * Declares an empty class with only a package-private no-argument constructor.
 */
package com.wa.sdk.wa.pay;

/**
 * 占位符(空对象)
 */
class PayPlaceholder {
    PayPlaceholder() {
    }
}
