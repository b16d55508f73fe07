/*
 * Adds two operations to the inherited HTTP helper: wiping the cookies held by the WebView store
 * and by both CommData classes, and a multipart/form-data POST. post writes every text field
 * first, then every file, then the closing boundary, and returns the body read by the inherited
 * readBody. The finally block disconnects the connection even when writing fails.
 */
package com.renvenix.golo4light.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * http请求：GET见utils.http.HttpUtil，另有清除cookie与文件上传
 */
public class HttpUtil extends com.renvenix.golo4light.utils.http.HttpUtil {
	/**
	 * Marks the start of each part of the body. It must not occur inside any field value or file,
	 * or the server will split the body at that point.
	 */
	private static final String BOUNDARY = "----Golo4LightFormBoundary";
	private static final String LINE_END = "\r\n";

	/**
	 * 清除WebView与http请求保存的cookie
	 */
	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		// CookieSyncManager must exist before getInstance is used, and sync flushes the removal to
		// storage.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
		CommData.COOKIE = null;
		com.renvenix.golo4light.utils.CommData.COOKIE = null;
	}

	/**
	 * multipart/form-data上传：params为文本字段，files为文件字段（字段名→文件），返回响应内容
	 */
	public static String post(String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each part is a boundary line, its headers, an empty line and then the value.
					// Names and values are sent as UTF-8 bytes so non-ASCII text survives.
					// writeBytes keeps only the low byte of each char, so it is used only for
					// ASCII text.
					out.writeBytes("--" + BOUNDARY + LINE_END);
					out.write(("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + LINE_END + LINE_END
							+ entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					out.writeBytes("--" + BOUNDARY + LINE_END);
					out.write(("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"; filename=\""
							+ entry.getValue().getName() + "\"" + LINE_END
							+ "Content-Type: application/octet-stream" + LINE_END
							+ LINE_END).getBytes("UTF-8"));
					InputStream in = new FileInputStream(entry.getValue());
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					out.writeBytes(LINE_END);
				}
			}
			// The final boundary carries two trailing dashes. Closing the stream then completes
			// the request body before the response is read.
			out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
			out.close();
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}
}
