package com.quaberix.flexcoder2.util;

import android.util.Log;

/**
 * Writes the program's trace lines to android.util.Log, tagged with the class name.
 */
public final class Logger {
    private Logger() {
    }

    /**
     * Level 0 is a debug line, 1 a warning and anything higher an error.
     */
    public static void log(String className, String method, String message, int level) {
        String line = method + ": " + message;
        if (level == 0) {
            Log.d(className, line);
        } else if (level == 1) {
            Log.w(className, line);
        } else {
            Log.e(className, line);
        }
    }

    public static void logLines(String[] lines) {
        Log.d("Logger", String.join("\n", lines));
    }
}
