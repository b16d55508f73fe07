/*
 * Forwards confirm dialog requests to Utils.Confirm unchanged, in two overloads: one taking string
 * resource ids and one taking text for title, message and both button labels.
 */
package com.renvenix.golo4light.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.renvenix.golo4light.utils.Utils;

/**
 * 对话框帮助类
 */
public class DialogHelper {

	/**
	 * Each listener runs when its own button is pressed; passing null for either is left to
	 * Utils.Confirm.
	 */
	public static void Confirm(Activity activity, int title, int msg,
			int okText, DialogInterface.OnClickListener ok, int cancelText,
			DialogInterface.OnClickListener cancel) {
		Utils.Confirm(activity, title, msg, okText, ok, cancelText, cancel);
	}

	public static void Confirm(Activity activity, CharSequence title,
			CharSequence msg, CharSequence okText,
			DialogInterface.OnClickListener ok, CharSequence cancelText,
			DialogInterface.OnClickListener cancel) {
		Utils.Confirm(activity, title, msg, okText, ok, cancelText, cancel);
	}
}
