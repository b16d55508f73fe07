/*
 * Builds request URLs by appending a query to ApplicationConfig.URL_TEST, and turns a string map
 * into xUtils RequestParams body fields.
 */
package com.renvenix.golo4light.http;

import com.lidroid.xutils.http.RequestParams;
import com.renvenix.golo4light.utils.ApplicationConfig;

import java.util.Map;

/**
 * 接口地址与请求参数
 */
public class HttpParamsUtils {

	/**
	 * 接口地址，如 URL_TEST?mod=index&code=login
	 */
	public static String getVogUrl(String action) {
		// action is appended as is, with no encoding, so it must already be a well-formed query
		// string.
		return ApplicationConfig.URL_TEST + "?" + action;
	}

	/**
	 * 参数作为POST表单字段
	 */
	public static RequestParams getRequestZParams(Map<String, String> params) {
		RequestParams requestParams = new RequestParams();
		// A null map yields empty params rather than failing.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				requestParams.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		return requestParams;
	}
}
