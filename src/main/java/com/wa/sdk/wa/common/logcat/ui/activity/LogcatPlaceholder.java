/*
 * Empty package-private class; it has no fields or methods.
 */
package com.wa.sdk.wa.common.logcat.ui.activity;

class LogcatPlaceholder {
}
