/*
 * Wraps one parsed JSON object and reads fields with fallbacks, so callers never handle
 * JSONException themselves. If the constructor's parse fails, the object stays null and every
 * getter returns its default or null.
 */
package com.renvenix.golo4light.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	JSONObject jsonObject;

	public JSONUtil(String json) {
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			jsonObject = null;
			LogUtil.addExceptionLog("JSONUtil.JSONUtil",e);
		}

	}
	
	public String getString(String name, String defstring) {
		String returnValue = defstring;

		try {
			if (jsonObject != null && jsonObject.has(name)) {
				returnValue = jsonObject.getString(name);
			}
		} catch (JSONException e) {
			LogUtil.addExceptionLog("JSONUtil.getString",e);
		}
		return returnValue;
	}

	public int getInt(String name, int defvalue) {
		int returnValue = defvalue;

		try {
			if (jsonObject != null && jsonObject.has(name)) {
				// org.json coerces numeric strings, so {"n":"7"} yields 7; a non-numeric value
				// throws, is logged, and the default is kept.
				returnValue = jsonObject.getInt(name);
			}
		} catch (JSONException e) {
			LogUtil.addExceptionLog("JSONUtil.getInt",e);
		}
		return returnValue;
	}
	
	public JSONArray getArr(String name) {
		JSONArray returnValue = null;

		try {
			if (jsonObject != null && jsonObject.has(name)) {
				// The value is read as text and reparsed, so a missing key, an empty array and
				// unparseable text all give null.
				JSONArray arr = new JSONArray(jsonObject.getString(name));
				if(arr.length()>0){
					returnValue = arr;
				}
			}
		} catch (JSONException e) {
			LogUtil.addExceptionLog("JSONUtil.getArr",e);
		}
		return returnValue;
	}
}
