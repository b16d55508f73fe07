/*
 * Stand-in for the Umeng analytics MobclickAgent: page visits go to an outside analytics
 * service, so here they do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
