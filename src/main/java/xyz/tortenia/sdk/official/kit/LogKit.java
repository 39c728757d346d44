/*
 * Static logging helpers that write to Android's Log, or print stack traces, only after debug
 * logging has been turned on.
 */
package xyz.tortenia.sdk.official.kit;

import android.util.Log;

public class LogKit {
    /**
     * Off by default, so every method here stays silent until setDebugLog(true) is called.
     */
    private static boolean debugLog = false;

    public final static String TAG = "Account";

    public static void setDebugLog(boolean flag) {
        debugLog = flag;
    }

    public static void d(String log) {
        if (debugLog) {
            Log.d(TAG, log);
        }
    }

    public static void e(String log) {
        if (debugLog) {
            Log.e(TAG, log);
        }
    }

    public static void i(String log) {
        if (debugLog) {
            android.util.Log.i(TAG, log);
        }
    }
    /**
     * Both throwable overloads print the stack trace to standard error, not through Log under TAG.
     */
    public static void e(Exception log) {
        if (debugLog) {
            log.printStackTrace();
        }
    }
    public static void e(Throwable log) {
        if (debugLog) {
            log.printStackTrace();
        }
    }

    /**
     * The tagged overloads use the caller's tag in place of TAG.
     */
    public static void d(String tag, String log) {
        if (debugLog) {
            Log.d(tag, log);
        }
    }

    public static void e(String tag, String log) {
        if (debugLog) {
            Log.e(tag, log);
        }
    }

    public static void i(String tag, String log) {
        if (debugLog) {
            Log.i(tag, log);
        }
    }

}
