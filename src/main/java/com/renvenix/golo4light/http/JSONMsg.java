/*
 * Holds the parts of a server reply shaped as code, msg and data, filled from a JSONObject by
 * decode. The data value lands in one field by its JSON type: a nested object in jsonObject, an
 * array in jsonArray, and a string, integer or boolean as text in data. stateCode is set only
 * through its setter.
 */
package com.renvenix.golo4light.http;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
* @ClassName JSONMsg
* @Description 解析服务器返回json
*
 */
public class JSONMsg {
	public static final String RESPONSE_CODE = "code";
	public static final String RESPONSE_MSG = "msg";
	public static final String RESPONSE_DATA = "data";
	public static final int ERROR_CODE_SUCC = 0;
	/**
	 * Starts at -1 so a message that was never decoded does not read as ERROR_CODE_SUCC.
	 */
	private int code = -1;
	private String msg;
	private String data;
	private JSONObject jsonObject;
	private JSONArray jsonArray;
	private int stateCode;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public int decode(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return -1;
		}
		Log.d(JSONMsg.class.getSimpleName(), "response data:" + jsonObject.toString());
		// code is required: getInt throws JSONException when the key is missing or not numeric,
		// and msg and data are then left untouched.
		this.code = jsonObject.getInt(RESPONSE_CODE);
		if(jsonObject.has(RESPONSE_MSG)){
			this.msg = jsonObject.getString(RESPONSE_MSG);
		}
		// Values equal to the strings "null", "" or "[]" are skipped, as are values of a type no
		// branch below matches, so the three data fields keep their earlier values; for example,
		// {"code":0,"data":5} stores "5" in data.
		if (jsonObject.has(RESPONSE_DATA) && !jsonObject.get(RESPONSE_DATA).equals("null") && !jsonObject.get(RESPONSE_DATA).equals("")&&!jsonObject.get(RESPONSE_DATA).equals("[]")) {
			if(jsonObject.get(RESPONSE_DATA) instanceof JSONObject){
				this.jsonObject = jsonObject.getJSONObject(RESPONSE_DATA);
			}else if (jsonObject.get(RESPONSE_DATA) instanceof JSONArray){
				this.jsonArray = jsonObject.getJSONArray(RESPONSE_DATA);
			}else if (jsonObject.get(RESPONSE_DATA) instanceof String){
				this.data = jsonObject.getString(RESPONSE_DATA);
			}else if (jsonObject.get(RESPONSE_DATA) instanceof Integer){
				this.data = jsonObject.getString(RESPONSE_DATA);
			}else if (jsonObject.get(RESPONSE_DATA) instanceof Boolean){
				this.data = jsonObject.getString(RESPONSE_DATA);
			} 
		}
		// Success here means only that parsing finished: for {"code":3} this returns 0 while
		// getCode gives 3, so callers must check getCode themselves.
		return ERROR_CODE_SUCC;
	}

}
