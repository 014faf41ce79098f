/*
 * Forwards info, error and debug messages to android.util.Log behind a DEBUG flag fixed to true,
 * so every call is logged.
 */
package com.quavovia.businessmodule.utils;

public class Log {
	private static final boolean DEBUG = true;
	public static void i(String key,String value) {
		if (DEBUG)
			android.util.Log.i(key, value);
	}
	public static void e(String key,String value) {
		if (DEBUG)
			android.util.Log.e(key, value);
	}
	public static void d(String key,String value) {
		if (DEBUG)
			android.util.Log.d(key,value);
	}
}
