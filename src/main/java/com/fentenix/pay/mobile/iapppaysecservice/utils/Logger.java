/*
 * Writes SDK messages to the Android log under the single tag PaySDK. d and debug both log at
 * debug level, and c logs at info level.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "PaySDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void c(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
