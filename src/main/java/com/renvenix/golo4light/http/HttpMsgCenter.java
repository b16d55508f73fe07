/*
 * Shares one HttpUtils client with a 10-second timeout through a lazily built singleton. builder
 * creates it under a class lock and rebinds the context on each call, cancelRequests cancels by
 * context, and release cancels everything and drops the instance so the next builder call makes a
 * fresh client.
 */
package com.renvenix.golo4light.http;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;

public class HttpMsgCenter {
	private static HttpMsgCenter instance = null;

	private Context context;
	private HttpUtils httpUtils = null;

	private HttpMsgCenter(Context context) {
		this.context = context;
		httpUtils = new HttpUtils(10 * 1000);// 默认10秒超时
	}

	public static HttpMsgCenter builder(Context context) {
		if (instance == null) {
			synchronized (HttpMsgCenter.class) {
				if (instance == null) {
					instance = new HttpMsgCenter(context);
				}
			}
		}
		// Runs on every call, not only at creation, so getContext returns the context of the most
		// recent builder caller.
		instance.context = context;
		return instance;
	}

	public static void cancelRequests(Context mContext) {
		if (instance != null) {
			instance.close(mContext);
		}
	}

	public static void release() {
		synchronized (HttpMsgCenter.class) {
			if (instance != null && instance.httpUtils != null) {
				instance.httpUtils.cancelAllRequests();
			}
			instance = null;
		}
	}

	public Context getContext() {
		return context;
	}

	public HttpUtils getHttpUtils() {
		return httpUtils;
	}

	private void close(Context mContext) {
		if (httpUtils != null) {
			// Cancels for a null context or any context whose class simple name is not
			// GoloApplication; for that one class nothing is cancelled.
			if (mContext == null || !TextUtils.equals(mContext.getClass().getSimpleName(), "GoloApplication")) {
				httpUtils.cancelRequests(mContext, true);
			}
		}
	}
}
