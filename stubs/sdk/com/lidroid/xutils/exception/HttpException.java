/*
 * Stand-in for the xUtils 2 HttpException: the failure handed to RequestCallBack.onFailure. A
 * transport failure carries its IOException as the cause; an HTTP error status has no cause.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
