/*
 * Splits one received frame into an 8-byte header and a body, then decodes that body in stages and
 * caches each stage in a field so later calls reuse it. getContentStr turns the bytes into UTF-8
 * text, and getContentJSON parses that text. The status, code and result accessors read from that
 * JSON, and getJSON4Result in turn feeds the list accessor. A failed step is logged and leaves its
 * cache null, so callers get null, false, -1 or their own default instead of an exception.
 */
package com.renvenix.golo4light.util;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ByteModel {
	private int packageSize;
	private short action;
	private int index;
	private byte[] content;
	private String contentStr = null;
	private JSONObject jsonObject = null;
	private String path;
	private JSONObject result;
	private int code;
	private String res;
	private JSONArray list;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * Header layout: bytes 0-1 package size, 2-3 action, 4-7 index, and everything after is
	 * content; a 20-byte buffer gives 12 content bytes. With fewer than 8 bytes the content length
	 * is negative and the array allocation throws.
	 */
	public ByteModel(byte[] buf) {
		byte[] size = new byte[2];
		System.arraycopy(buf, 0, size, 0, 2);
		byte[] act = new byte[2];
		System.arraycopy(buf, 2, act, 0, 2);
		byte[] index = new byte[4];
		System.arraycopy(buf, 4, index, 0, 4);
		content = new byte[buf.length - 8];
		System.arraycopy(buf, 8, content, 0, content.length);
		packageSize = ByteUtil.getShort(size);
		action = ByteUtil.getShort(act);
		this.index = ByteUtil.getInt(index);
	}
	
	public int getPackageSize() {
		return packageSize;
	}
	
	public short getAction() {
		return action;
	}

	public void setAction(short action) {
		this.action = action;
	}

	public int getIndex() {
		return index;
	}

	public byte[] getContent(){
		return content;
	}
	
	/**
	 * Decodes only once; if decoding throws, contentStr stays null and the next call tries again.
	 */
	public synchronized String getContentStr(){
		try {
			if(contentStr == null)
				contentStr = new String(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.addExceptionLog("getContentStr()",e);
		}
		return contentStr;
	}
	
	/**
	 * Parses only once; on malformed text jsonObject stays null, so each later call parses and
	 * logs again.
	 */
	public synchronized JSONObject getContentJSON(){
		String str = getContentStr();
		if(str != null)
			try {
				if(jsonObject == null){
					LogUtil.println("getContentJSON", str);
					jsonObject = new JSONObject(str);
				}
			} catch (JSONException e) {
				LogUtil.addExceptionLog("getContentJSON()",e);
			}
		return jsonObject;
	}
	
	/**
	 * Gives false when the body isn't JSON, has no "status" key, or that value isn't a boolean.
	 */
	public synchronized boolean getStatus(){
		if(getContentJSON() != null && getContentJSON().has("status"))
			try {
				return getContentJSON().getBoolean("status");
			} catch (JSONException e) {
				LogUtil.addExceptionLog("getStatus()",e);
			}
		return false;
	}
	/**
	 * 获取响应请求状态码
	 * @return 状态码，解析失败时返回-1
	 */
	public int getCode(){
		if(getContentJSON() == null)
			return -1;
		// code doubles as its own cache with 0 meaning "not read yet", so a real code of 0 is read
		// from the JSON again on each call; a missing "recv" or "code" yields -1 every time.
		try {
			if(code == 0)
				code = getContentJSON().getJSONObject("recv").getInt("code");
		} catch (JSONException e) {
			LogUtil.addExceptionLog("ByteModel.getCode",e);
			return -1;
		}
		return code;
	}
	
	/**
	 * result stays null when "recv" holds an "error" key, so in that case the check repeats on
	 * every call; a missing "recv" or "result" is logged.
	 */
	public JSONObject getJSON4Result(){
		if(result == null && getContentJSON() != null){
			try {
				if(!getContentJSON().getJSONObject("recv").has("error")) {
					result = getContentJSON().getJSONObject("recv").getJSONObject("result");
				}
			} catch (JSONException e) {
				LogUtil.addExceptionLog("ByteModel.getJSON4Result",e);
			}
		}
		return result;
	}
	
	/**
	 * Reads "recv.result" as text, for replies whose result is not an object; failures leave res
	 * null.
	 */
	public String getString4Result(){
		if(res == null && getContentJSON() != null){
			try {
					res = getContentJSON().getJSONObject("recv").getString("result");				
			} catch (JSONException e) {
				LogUtil.addExceptionLog("ByteModel.getJSON4Result",e);
			}
		}
		return res;
	}
	
	/**
	 * Null when the result object is absent or has no "list" key.
	 */
	public JSONArray getJSON4Result4JSONArray4List(){
		if(list == null){
			try {
				if(getJSON4Result() != null && getJSON4Result().has("list"))
					list = getJSON4Result().getJSONArray("list");
			} catch (JSONException e) {
				LogUtil.addExceptionLog("ByteModel.getJSON4Result4JSONArray4List",e);
			}
		}
		return list;
	}
	
	/**
	 * Calling getContentJSON here only forces the parse, since it fills jsonObject itself. A
	 * missing key returns the default untouched; a value of the wrong type is logged and the
	 * default is returned. The two methods below follow the same rule.
	 */
	public synchronized String getJSON4String(String key, String defaultStr){
		if(jsonObject == null )
			jsonObject = getContentJSON();
		if(jsonObject != null && jsonObject.has(key))
			try {
				defaultStr = jsonObject.getString(key);
			} catch (JSONException e) {
				LogUtil.addExceptionLog("getJSON4String",e);
			}
		return defaultStr;
	}
	
	public synchronized int getJSON4Int(String key, int defaultValue){
		if(jsonObject == null )
			jsonObject = getContentJSON();
		if(jsonObject != null && jsonObject.has(key))
			try {
				defaultValue = jsonObject.getInt(key);
			} catch (JSONException e) {
				LogUtil.addExceptionLog("getJSON4String",e);
			}
		return defaultValue;
	}
	
	public synchronized boolean getJSON4Boolean(String key, boolean defaultStr){
		if(jsonObject == null )
			jsonObject = getContentJSON();
		if(jsonObject != null && jsonObject.has(key))
			try {
				defaultStr = jsonObject.getBoolean(key);
			} catch (JSONException e) {
				LogUtil.addExceptionLog("getJSON4String",e);
			}
		return defaultStr;
	}
}
