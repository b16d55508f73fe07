/*
 * Shared base for request classes: it sends form POSTs through an xUtils HttpUtils client and
 * turns each reply into one HttpResponseEntityCallBack call, or into an ExceptionCall on failure.
 * Each helper builds its URL from an action string with HttpParamsUtils.getVogUrl, and it rejects
 * an empty action at once with HTTP_SEARCH_ACTION_FAIL. The JSON object and array helpers decode
 * through JSONMsg and treat code 0 as success. The String helper decodes through HttpJsonMsg and
 * treats code "200" as success. The protected overloads check connectivity first and otherwise use
 * MyExceptionCall, which reports problems as PropertyObservable events fired on this instance.
 */
package com.renvenix.golo4light.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.golo4light.http.ExceptionCall;
import com.renvenix.golo4light.http.HttpJsonMsg;
import com.renvenix.golo4light.http.HttpMsgCenter;
import com.renvenix.golo4light.http.HttpParamsUtils;
import com.renvenix.golo4light.http.HttpResponseEntityCallBack;
import com.renvenix.golo4light.http.JSONMsg;
import com.renvenix.golo4light.utils.ApplicationConfig;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.L;
import com.renvenix.golo4light.utils.PropertyObservable;
import com.renvenix.golo4light.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLogic extends PropertyObservable {

	/**
	 * The negative values are event ids sent through fireEvent. HTTP_REQUEST_SUCCESS,
	 * DECODE_DATA_FAIL and HTTP_SEARCH_ACTION_FAIL are instead passed as the stateCode argument of
	 * onResponse.
	 */
	public static final int NET_WORK_FAIL = -1;
	public static final int HTTP_REQUEST_SUCCESS = 4;
	public static final int DECODE_DATA_FAIL = 5;
	// JSON解析异常
	public static final int DATA_DECODE_EXCEPTION = -2;
	public static final int TIME_OUT = -3;
	public static final int REQUEST_EXCEPTION = -4;
	
	public static final int HTTP_SEARCH_ACTION_FAIL = 8;

	// Code值
	public static final String REQUEST_SUC_CODE = "200";
	// 回调状态值
	public static final String REQUEST_NO_DATA = "no_data";
	public static final String REQUEST_SUC = "suc";
	public static final String REQUEST_FAIL = "fail";

	/**
	 * Default failure handler for the protected overloads; as an inner class it fires its events
	 * on this same instance.
	 */
	protected MyExceptionCall myExceptionCall;

	/**
	 * 网络请求.
	 */
	public HttpUtils http;
	/**
	 * Passed to every http.send call, while the connectivity check reads ApplicationConfig.context
	 * instead.
	 */
	private Context context;

	/**
	 * Subclasses that call super() land here, so their HTTP client is built from
	 * ApplicationConfig.context whatever context they keep themselves.
	 */
	public BaseLogic() {
		this(ApplicationConfig.context);
	}

	public BaseLogic(Context context) {
		this.context = context;
		// Obtains the client from HttpMsgCenter for this context; every request of this instance
		// goes through it.
		http = HttpMsgCenter.builder(context).getHttpUtils();
		myExceptionCall = new MyExceptionCall();
	}

	/**
	 * When offline, it fires NET_WORK_FAIL with no extra arguments and never calls callBack. When
	 * online, it delegates with myExceptionCall as the failure handler.
	 */
	protected void postServerZJsonObject(String action,
			Map<String, String> params,
			HttpResponseEntityCallBack<JSONObject> callBack) {

		if (netWorkState()) {
			postServerZJsonObject(action, params, callBack, myExceptionCall);
		} else {
			fireEvent(NET_WORK_FAIL);
		}
	}

	/**
	 * Same connectivity gate as the object variant, for replies whose payload is a JSONArray.
	 */
	protected void postServerZJsonArray(String action,
			Map<String, String> params,
			HttpResponseEntityCallBack<JSONArray> callBack) {

		if (netWorkState()) {
			postServerZJsonArray(action, params, callBack, myExceptionCall);
		} else {
			fireEvent(NET_WORK_FAIL);
		}
	}

	public void postServerZJsonObject(String action,
			Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack,
			final ExceptionCall exceptionCall) {
		// A null or empty action answers synchronously with HTTP_SEARCH_ACTION_FAIL and code -1,
		// before any request is sent.
		if (TextUtils.isEmpty(action)) {
			callBack.onResponse(HTTP_SEARCH_ACTION_FAIL, 0, -1, null, null);
			return;
		}
		String reqUrl = HttpParamsUtils.getVogUrl(action);
		// xUtils send is asynchronous, so the reply reaches the callback below after this method
		// has returned.
		http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
				HttpParamsUtils.getRequestZParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg;
						// A missing or empty body gives DECODE_DATA_FAIL with code -1 and a null
						// message and payload.
						if ((responseInfo == null)
								|| TextUtils.isEmpty(responseInfo.result)) {
							callBack.onResponse(DECODE_DATA_FAIL, 0, -1, null,
									null);
							return;
						}
						jsonMsg = new JSONMsg();

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							// Only server code 0 counts as success, but the code, message and
							// object reach the callback either way; for example, code 3 arrives as
							// stateCode 5 (DECODE_DATA_FAIL) with code 3.
							int statecode = DECODE_DATA_FAIL;
							if (jsonMsg.getCode() == 0) {
								statecode = HTTP_REQUEST_SUCCESS;
							}
							callBack.onResponse(statecode, 0, jsonMsg.getCode(),
									jsonMsg.getMsg(), jsonMsg.getJsonObject());
							return;
						} catch (JSONException e) {
							// A body that is not a JSON object skips callBack entirely and reaches
							// only exceptionCall.
							exceptionCall.expcetionCall(e);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures also bypass callBack, so callers learn of them only
						// through exceptionCall.
						exceptionCall.expcetionCall(error);
					}
				});
	}

	/**
	 * Mirrors the JSONObject variant step for step, except that it hands jsonMsg.getJsonArray() to
	 * the callback.
	 */
	public void postServerZJsonArray(String action,
			Map<String, String> params,
			final HttpResponseEntityCallBack<JSONArray> callBack,
			final ExceptionCall exceptionCall) {
		if (TextUtils.isEmpty(action)) {
			callBack.onResponse(HTTP_SEARCH_ACTION_FAIL, 0, -1, null, null);
			return;
		}
		String reqUrl = HttpParamsUtils.getVogUrl(action);
		http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
				HttpParamsUtils.getRequestZParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg;
						if ((responseInfo == null)
								|| TextUtils.isEmpty(responseInfo.result)) {
							callBack.onResponse(DECODE_DATA_FAIL, 0, -1, null,
									null);
							return;
						}
						jsonMsg = new JSONMsg();

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							int statecode = DECODE_DATA_FAIL;
							if (jsonMsg.getCode() == 0) {
								statecode = HTTP_REQUEST_SUCCESS;
							}
							callBack.onResponse(statecode, 0, jsonMsg.getCode(),
									jsonMsg.getMsg(), jsonMsg.getJsonArray());
							return;
						} catch (JSONException e) {
							exceptionCall.expcetionCall(e);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						exceptionCall.expcetionCall(error);
					}
				});
	}

	/**
	 * No connectivity check runs on this path. params must be non-null because its key set is
	 * logged before sending.
	 */
	public void postServerZString(String action, Map<String, String> params,
			final HttpResponseEntityCallBack<String> callBack,
			final ExceptionCall exceptionCall) {
		if (TextUtils.isEmpty(action)) {
			callBack.onResponse(HTTP_SEARCH_ACTION_FAIL, 0, -1, null, null);
			return;
		}
		String reqUrl = HttpParamsUtils.getVogUrl(action);
		// 只记录参数名，避免密码等写入日志
		L.i(CommAction.tag, "postServerZString",
				"url:" + reqUrl + "    params=" + params.keySet().toString());
		http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
				HttpParamsUtils.getRequestZParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						HttpJsonMsg jsonMsg;
						if ((responseInfo == null)
								|| TextUtils.isEmpty(responseInfo.result)) {
							callBack.onResponse(DECODE_DATA_FAIL, 0, -1, null,
									null);
							return;
						}
						jsonMsg = new HttpJsonMsg();

						// Decoding takes the raw string and is not wrapped in a try, so, unlike
						// the JSON variants, a malformed body never reaches exceptionCall from
						// here.
						jsonMsg.decode(responseInfo.result);

						// Success needs the code string to equal "200": "200" gives stateCode 4,
						// while "0" or a missing code gives stateCode 5.
						int statecode = DECODE_DATA_FAIL;
						if (!TextUtils.isEmpty(jsonMsg.getCode())
								&& REQUEST_SUC_CODE.equals(jsonMsg.getCode())) {
							statecode = HTTP_REQUEST_SUCCESS;
						}
						// The numeric conversion is separate from the success test: "200" becomes
						// 200, "0" becomes 0, and "abc" stays -1.
						int code = -1;
						try {
							code = Integer.parseInt(jsonMsg.getCode());
						} catch (NumberFormatException e) {
							// a missing or non-numeric code stays -1, as for an empty body
						}
						// The des argument carries the reply's status and result carries its
						// result field.
						callBack.onResponse(statecode, 0, code,
								jsonMsg.getStatus(), jsonMsg.getResult());
						return;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						exceptionCall.expcetionCall(error);
					}
				});
	}

	/**
	 * 是否有网络.
	 */
	private boolean netWorkState() {
		// Reads the global ApplicationConfig.context rather than the context this instance was
		// built with.
		return Utils.isNetworkAccessiable(ApplicationConfig.context);
	}

	/**
	 * Maps an exception to one fired event by the type of its cause, not by the type of the
	 * exception itself.
	 */
	protected class MyExceptionCall implements ExceptionCall {

		@Override
		public void expcetionCall(Exception e) {
			Log.i("jh",
					"error type----------------------------" + e.getCause());
			Log.i("jh",
					"error msg----------------------------" + e.getMessage());
			// 捕获错误类型. Each event carries its code and the message, since every listener reads
			// args[0] and args[1].
			Throwable throwable = e.getCause();
			// For example, a cause of UnknownHostException fires event -3 with args {"-3",
			// message}. A JSONException cause fires -2, and any other cause, or a null one, fires
			// REQUEST_EXCEPTION.
			if ((throwable instanceof UnknownHostException)
					|| (throwable instanceof ConnectTimeoutException)) {
				fireEvent(TIME_OUT, TIME_OUT + "", e.getMessage());
			} else if (throwable instanceof JSONException) {
				fireEvent(DATA_DECODE_EXCEPTION, DATA_DECODE_EXCEPTION + "", e.getMessage());
			} else {
				fireEvent(REQUEST_EXCEPTION, REQUEST_EXCEPTION + "", e.getMessage());
			}

		}

	}
}
