/*
 * Routes debug output and error logs through one place. The println variants print only while the
 * constant isDebug is true, while exception logging always reaches Log.e. The static methods that
 * log are synchronized on the class, so concurrent callers log one at a time.
 */
package com.renvenix.golo4light.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtil {

	private static final boolean isDebug = true;
	
	public static void println(String contentString){
		if(isDebug){
			System.out.println(contentString);
		}
	}
	
	public synchronized static void println(String key,String content) {
		if(isDebug) {
			Log.i(key,content);
		}
	}
	
	public synchronized static void catchException(String key, String centent) {
		Log.e(key,centent);
	}
	
	public synchronized static void println(String key,byte[] content) {
		// The bytes are decoded by CommUtil.byte2StringByUtf8 and passed on to the Log.i variant
		// under the same key.
		println(key, CommUtil.byte2StringByUtf8(content));
	}
	
	public synchronized static void addExceptionLog(String key, String content) {
		catchException(key,content);
	}
	
	
	public synchronized static void addExceptionLog(String key, Exception e) {
		// toString gives the exception class and message for logcat; the stack trace goes
		// separately to standard error.
		catchException(key,e.toString());
		e.printStackTrace();
	}

	public synchronized static void showToastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public synchronized static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
