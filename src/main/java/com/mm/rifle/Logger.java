/*
 * TrackerSender reports failed posts through report, which logs at error level with the stack
 * trace; log writes at info level.
 */
package com.mm.rifle;

import android.util.Log;

/**
 * Writes to Android's log under one tag.
 */
public final class Logger {
    private static final String TAG = "Rifle";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void report(Throwable e) {
        Log.e(TAG, "failed", e);
    }
}
