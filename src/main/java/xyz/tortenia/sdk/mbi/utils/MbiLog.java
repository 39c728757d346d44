/*
 * Gates debug output behind a static switch that starts off. Messages go to Logcat under the MBI
 * tag and throwables print their stack trace only after setDebugLog(true).
 */
package xyz.tortenia.sdk.mbi.utils;

import android.util.Log;

public class MbiLog {
    public static final String TAG = "MBI";

    private static boolean debugLog = false;

    public static void setDebugLog(boolean dbg) {
        debugLog = dbg;
    }

    public static void d(String msg) {
        if (debugLog)
            Log.d(TAG, msg);
    }

    public static void e(Throwable e) {
        if (debugLog)
            e.printStackTrace();
    }
}
