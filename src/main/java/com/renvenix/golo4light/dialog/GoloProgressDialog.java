/*
 * Keeps at most one ProgressDialog per Context in a static map, creating it on the first show for
 * that context and reusing it while it stays in the map. dismissProgressDialog removes the entry
 * as well as closing it, so the next show builds a fresh dialog.
 */
package com.renvenix.golo4light.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载进度框，每个界面一个
 */
public class GoloProgressDialog {
	/**
	 * Keys are the Context objects themselves; an entry, and with it its context, stays until
	 * dismissProgressDialog is called for that context.
	 */
	private static Map<Context, ProgressDialog> dialogs = new HashMap<Context, ProgressDialog>();

	/**
	 * Shows the screen's dialog with msg; an already showing one only changes its text.
	 */
	public static void showProgressDialog(Context context, String msg) {
		ProgressDialog dialog = dialogs.get(context);
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialogs.put(context, dialog);
		}
		dialog.setMessage(msg);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dismissProgressDialog(Context context) {
		// Removing first means a context with no dialog, or a second dismiss, does nothing.
		ProgressDialog dialog = dialogs.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
