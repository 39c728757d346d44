/*
 * Wraps Android Log calls behind one static debug switch; every method does nothing until
 * setDebugLog(true) is called. The one-argument string methods log under TAG, the two-argument
 * ones use the caller's tag, and the exception overloads print the stack trace.
 */
package xyz.tortenia.sdk.common.utils;

import android.util.Log;

public class PlatformLog {
	public static final String TAG = "SDKPlatform";
	
	/**
	 * Off by default, so SDK logging, including SignKit's sign output, stays silent unless it is
	 * enabled.
	 */
	private static boolean debugLog = false;
	
	public static void setDebugLog(boolean dbg) {
		debugLog = dbg;
	}
	
	public static void d(String msg) {
		if(debugLog)
			Log.d(TAG, msg);
	}
	
	public static void e(String msg) {
		if(debugLog)
			Log.e(TAG, msg);
	}

	public static void i(String msg) {
		if(debugLog)
			Log.i(TAG, msg);
	}
	
	public static void e(Exception e) {
		if(debugLog)
			e.printStackTrace();
	}
	
	public static void e(Throwable e) {
		if(debugLog)
			e.printStackTrace();
	}
	
	public static void d(String tag, String msg) {
		if (debugLog)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (debugLog)
			Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (debugLog)
			Log.i(tag, msg);
	}
}
