package com.melbevex.sdk.internal;

import android.util.Log;

/**
 * SDK log. Debug and info lines are written only when ClientConfig.enableDebugLogging is set.
 */
public class Logger {
    private static final String TAG = "Melbevex";
    static volatile boolean enabled;

    public static void d(String message) {
        if (enabled) Log.d(TAG, message);
    }

    public static void i(String message) {
        if (enabled) Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
