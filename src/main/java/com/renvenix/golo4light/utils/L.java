/*
 * Wraps android.util.Log so that all output goes under one fixed tag and is dropped unless the
 * public static isDebug flag is set true; it starts false. Overloads that take a tag or method
 * name fold them into the message text, e.g. d("A", "b", "c") logs "A:b()[c]" at debug level under
 * the fixed tag. The private constructor throws, so the class is used only through its static
 * methods.
 */
package com.renvenix.golo4light.utils;

import android.util.Log;

/**
 * 
 * LogCat工具类
 * 
 */
public class L {
	// mode : debug true means print log ; false means do not print
	public static boolean isDebug = false;
	private static final String TAG = "golo4light";

	private L() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	/**
	 * Only e.toString() is logged, so the stack trace is not written.
	 */
	public static void e(Exception e) {
		if (isDebug)
			Log.e(TAG, e.toString());
	}

	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(TAG, tag + ":" + msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(TAG, tag + ":" + msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(TAG, tag + ":" + msg);
	}

	public static void v(String tag, String msg) {
		if (isDebug)
			Log.v(TAG, tag + ":" + msg);
	}

	public static void i(String tag, String mothodName, String msg) {
		if (isDebug)
			Log.i(TAG, tag + ":" + mothodName + "()[" + msg + "]");
	}

	public static void d(String tag, String mothodName, String msg) {
		if (isDebug)
			Log.d(TAG, tag + ":" + mothodName + "()[" + msg + "]");
	}

	public static void e(String tag, String mothodName, String msg) {
		if (isDebug)
			Log.e(TAG, tag + ":" + mothodName + "()[" + msg + "]");
	}

	public static void v(String tag, String mothodName, String msg) {
		if (isDebug)
			Log.v(TAG, tag + ":" + mothodName + "()[" + msg + "]");
	}

	/**
	 * 线程日志
	 * 
	 * @param threadName
	 */
	public static void threadLog(String threadName) {
		if (isDebug) {
			Log.v(TAG, "threadLog" + threadName);
		}
	}
}
