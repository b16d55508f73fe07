package com.renvenix.golo4light.http;

/**
 * Raw-text response callback; what tells which request is answering.
 */
public interface HttpResponseCallBack {

	/**
	 * @param stateCode 服务器返回状态码
	 * @param responseCode 服务器返回的响应码，具体定义见RESPONSE_CODE常量定义
	 * @param what 服务请求序号
	 * @param data 服务返回的数据
	 */
	public void onResponse(int stateCode, int responseCode, int what, String data);
	
}
