/*
 * Stand-in for the xUtils 2 RequestParams: the form fields of a request, sent as an
 * application/x-www-form-urlencoded UTF-8 body.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/**
	 * The encoded body, e.g. "a=1&b=x%26y"; a null value is sent empty.
	 */
	public String getBody() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] param : bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
			if (param[1] != null) {
				sb.append(URLEncoder.encode(param[1], "UTF-8"));
			}
		}
		return sb.toString();
	}
}
