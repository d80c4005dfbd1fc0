/*
 * Thin wrappers over android.util.Log for four levels, plus a way to turn a throwable's stack
 * trace into text.
 */
package com.wa.sdk.common.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log output of the SDK.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // Includes the cause chain as printStackTrace writes it; the throwable must not be null.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
