/*
 * Gates Android logging on the static currentLevel, which callers may change at runtime.
 */
package com.support.util;

import android.util.Log;

public final class Logger {

    public static int currentLevel = 0;
    public static int levelError = 1;
    public static int levelWarn = 2;
    public static int levelInfo = 3;
    public static int levelDebug = 4;
    public static int levelVerbose = 5;

    /**
     * A message is logged only when currentLevel is strictly above the method's level. With the
     * default of 0 nothing is logged; error needs 2 or more, info 4 or more, and debug 6 or more.
     */
    public static void logError(String tag, String message) {
        if (currentLevel > levelError) {
            Log.e(tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (currentLevel > levelInfo) {
            Log.i(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (currentLevel > levelDebug) {
            Log.d(tag, message);
        }
    }
}
