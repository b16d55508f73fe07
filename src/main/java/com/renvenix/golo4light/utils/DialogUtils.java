/*
 * Shows a short toast with the given text on the given context.
 */
package com.renvenix.golo4light.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框工具类
 */
public class DialogUtils {

	public static void ToastShow(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
