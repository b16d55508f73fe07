package com.renvenix.golo4light.http;

/**
 * Like HttpResponseCallBack, but data arrives already parsed into Result.
 */
public interface HttpResponseEntityCallBack<Result> {

	/**
	 * @param stateCode 服务器返回状态码
	 * @param responseCode 服务器返回的响应码，具体定义见RESPONSE_CODE常量定义
	 * @param what 服务请求序号
	 * @param msg 提示消息
	 * @param result 服务返回的数据(JavaBean)
	 */
	public void onResponse(int stateCode, int responseCode, int what, String msg, Result result);
	
}
