/*
 * Stand-in for the xUtils 2 HttpRequest: only its HttpMethod, the method HttpUtils.send uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
