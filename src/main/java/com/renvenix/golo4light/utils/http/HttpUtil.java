package com.renvenix.golo4light.utils.http;

import android.content.Context;

import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.CommUtil;
import com.renvenix.golo4light.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * http GET请求，返回响应内容，失败时返回null
 */
public class HttpUtil {
	protected static final int TIME_OUT = 10 * 1000;

	/**
	 * 不带cookie的GET请求
	 */
	public static String httpGet(String url) {
		return get(url, false);
	}

	/**
	 * 带cookie的GET请求：发送CommData.COOKIE，响应设置的cookie存回CommData.COOKIE
	 */
	public static String executeHttpGet(String url) {
		return get(url, true);
	}

	/**
	 * 网页登录：登录后把会话cookie同步给WebView
	 */
	public static void loginWeb(Context context, String mobile, String pwd) {
		executeHttpGet(CommData.loginUrlWeb + "&mobile=" + mobile + "&pwd=" + pwd);
		if (CommData.COOKIE != null) {
			CommUtil.synCookies(context, CommData.goloCardUrlWeb, CommData.COOKIE);
		}
	}

	private static String get(String url, boolean withCookie) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			if (withCookie && CommData.COOKIE != null) {
				conn.setRequestProperty("Cookie", CommData.COOKIE);
			}
			String result = readBody(conn);
			if (withCookie) {
				keepCookie(conn);
			}
			return result;
		} catch (Exception e) {
			LogUtil.addExceptionLog("HttpUtil.get", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读取响应内容（UTF-8）；非2xx时抛出IOException
	 */
	protected static String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The name=value parts of every Set-Cookie header, e.g. "PHPSESSID=ab12; uid=3".
	 */
	private static void keepCookie(HttpURLConnection conn) {
		StringBuilder cookie = new StringBuilder();
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String value : header.getValue()) {
				if (cookie.length() > 0) {
					cookie.append("; ");
				}
				cookie.append(value.split(";")[0]);
			}
		}
		if (cookie.length() > 0) {
			CommData.COOKIE = cookie.toString();
		}
	}
}
