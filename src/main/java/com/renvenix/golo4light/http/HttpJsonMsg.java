package com.renvenix.golo4light.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回：{"code":200,"status":"suc","result":...}
 */
public class HttpJsonMsg {
	private String code;
	private String status;
	private String result;

	public String getCode() {
		return code;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * A JSON string result as it is; any other value as its JSON text (a number as its digits).
	 */
	public String getResult() {
		return result;
	}

	/**
	 * A body that is not a JSON object leaves every field null.
	 */
	public void decode(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			code = valueText(jsonObject.opt("code"));
			status = valueText(jsonObject.opt("status"));
			result = valueText(jsonObject.opt("result"));
		} catch (JSONException e) {
			code = null;
			status = null;
			result = null;
		}
	}

	private static String valueText(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		return value.toString();
	}
}
