/*
 * Empty package-private class with only a no-argument constructor.
 */
package com.wa.sdk.wa.appwall;

class AppwallPlaceholder {
    AppwallPlaceholder() {
    }
}
