/*
 * Stand-in for the xUtils 2 HttpUtils (com.lidroid.xutils) that the app's BaseLogic and
 * HttpMsgCenter use: a small HTTP client on HttpURLConnection. Requests run on a background
 * thread, one cookie jar serves the whole process, and callbacks are posted to the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpUtils {
	// One cookie jar for the whole process: the server keeps the session in a cookie (PHPSESSID)
	private static final CookieManager cookieManager = new CookieManager();

	private static final ExecutorService executor = Executors
			.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "HttpUtils");
					thread.setDaemon(true);
					return thread;
				}
			});

	private final int timeout;
	// Requests whose callback has not been delivered yet; cancelling removes them.
	private final List<Request> pending = new ArrayList<Request>();

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	public void send(Context context, final HttpRequest.HttpMethod method,
			final String url, final RequestParams params,
			RequestCallBack<String> callBack) {
		final Request request = new Request(context, callBack);
		synchronized (pending) {
			pending.add(request);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					deliver(request, execute(method, url, params), null);
				} catch (IOException e) {
					deliver(request, null, new HttpException(e));
				} catch (HttpException e) {
					deliver(request, null, e);
				}
			}
		});
	}

	/**
	 * Stops the callbacks of requests sent with this context that are not delivered yet.
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		synchronized (pending) {
			Iterator<Request> it = pending.iterator();
			while (it.hasNext()) {
				if (it.next().context == context) {
					it.remove();
				}
			}
		}
	}

	public void cancelAllRequests() {
		synchronized (pending) {
			pending.clear();
		}
	}

	private String execute(HttpRequest.HttpMethod method, String url,
			RequestParams params) throws IOException, HttpException {
		URI uri = URI.create(url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		Map<String, List<String>> cookies = cookieManager.get(uri,
				new HashMap<String, List<String>>());
		for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
			for (String value : entry.getValue()) {
				conn.addRequestProperty(entry.getKey(), value);
			}
		}
		byte[] body = null;
		if (params != null) {
			body = params.getBody().getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
		}
		try {
			conn.connect();
		} catch (SocketTimeoutException e) {
			// BaseLogic tells a connect timeout by this type
			throw new ConnectTimeoutException(e.getMessage());
		}
		try {
			if (body != null) {
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			cookieManager.put(uri, conn.getHeaderFields());
			if (code < 200 || code > 299) {
				throw new HttpException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Posts the outcome to the main thread; a request cancelled meanwhile gets no callback.
	 */
	private void deliver(final Request request, final String result,
			final HttpException error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (pending) {
					if (!pending.remove(request)) {
						return;
					}
				}
				if (error == null) {
					request.callBack.onSuccess(new ResponseInfo<String>(result));
				} else {
					request.callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}

	private static class Request {
		final Context context;
		final RequestCallBack<String> callBack;

		Request(Context context, RequestCallBack<String> callBack) {
			this.context = context;
			this.callBack = callBack;
		}
	}
}
