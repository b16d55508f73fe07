package com.renvenix.golo4light.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/***
 * log输出
 * 
 */
public class LogUtil {
	// 是否需要打印bug，true打印
	private static final boolean isDebug = true;

	/***
	 * 打印字符、数字等
	 * 
	 * @param content
	 */
	public static void println(String content) {
		// isDebug is a constant true, so these branches always run.
		if (isDebug) {
			System.out.println(content);
		}
	}

	/***
	 * 打印字符串
	 * 
	 * @param key
	 * @param info
	 */
	public synchronized static void println(String key, String info) {
		if (isDebug) {
			Log.i(key, info);
		}
	}

	/***
	 * 打印异常信息
	 * 
	 * @param key
	 * @param info
	 */
	public synchronized static void catchException(String key, String info) {
		// This method logs regardless of isDebug.
		if (true) {
			Log.e(key, info);
		}
	}

	/***
	 * 打印byte信息
	 * 
	 * @param key
	 * @param info
	 */
	public synchronized static void println(final String key, final byte[] info) {
		if (isDebug) {
			println(key, CommUtil.byte2StringByUtf8(info));
		}
	}

	/***
	 * 记录异常日志
	 * 
	 * @param key
	 * @param error
	 */
	public synchronized static void addExceptionLog(String key, String error) {
		catchException(key, error);
	}

	/***
	 * 记录异常日志
	 * 
	 * @param key
	 * @param error
	 */
	public synchronized static void addExceptionLog(String key, Exception error) {
		// A null error throws NullPointerException at toString().
		catchException(key, error.toString());
		error.printStackTrace();
	}

	/***
	 * Toast方式显示异常信息
	 * 
	 * @param context
	 * @param text
	 */
	public synchronized static void showToastLong(Context context, String text) {
		// Toast.show must be called from a thread with a Looper, normally the main thread. All
		// synchronized methods here share the LogUtil class lock.
		if (isDebug) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}

	/***
	 * Toast方式显示异常信息
	 * 
	 * @param context
	 * @param text
	 */
	public synchronized static void showToastShort(Context context, String text) {
		if (isDebug) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
