// Stand-in for the broadcast SDK's logger: writes to android.util.Log at or above the level set.
package com.amazonaws.ivs.broadcast;

import android.util.Log;

final class Logging {
    private static final String TAG = "Broadcast";
    private static volatile int level = Log.DEBUG;

    private Logging() {
    }

    static void setLogLevel(int priority) {
        level = priority;
    }

    static void d(String message) {
        if (level <= Log.DEBUG) Log.d(TAG, message);
    }

    static void i(String message) {
        if (level <= Log.INFO) Log.i(TAG, message);
    }

    static void w(String message) {
        if (level <= Log.WARN) Log.w(TAG, message);
    }

    static void w(String message, Throwable error) {
        if (level <= Log.WARN) Log.w(TAG, message, error);
    }

    static void e(String message) {
        if (level <= Log.ERROR) Log.e(TAG, message);
    }

    static void e(String message, Throwable error) {
        if (level <= Log.ERROR) Log.e(TAG, message, error);
    }
}
