/*
 * Sends every message to Android's log under one tag and picks the Log method from the level: WARN
 * and WARNING both warn, ERROR and e both log errors. INFO, EVENT, LIFECYCLE and any other level
 * go to info, with the level name prefixed.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.util.Log;

/**
 * The app's log: one tag, a level per message.
 */
public final class AppLogger {
    private static final String TAG = "MagnetDownloader";

    public enum LogLevel {VERBOSE, DEBUG, INFO, EVENT, LIFECYCLE, WARN, WARNING, ERROR, e}

    private AppLogger() {
    }

    public static void log(LogLevel level, String message) {
        switch (level) {
            case VERBOSE:
                Log.v(TAG, message);
                break;
            case DEBUG:
                Log.d(TAG, message);
                break;
            case WARN:
            case WARNING:
                Log.w(TAG, message);
                break;
            case ERROR:
            case e:
                Log.e(TAG, message);
                break;
            default:
                Log.i(TAG, level + ": " + message);
        }
    }
}
