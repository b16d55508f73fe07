/*
 * When onAccept receives action code 1, issues an HTTP GET through HttpConTrol. The listener then
 * parses the response with JSONUtil, reads "name", and wraps each element of the "list" array in
 * its own JSONUtil.
 */
package com.renvenix.golo4light;

import android.os.Bundle;

import com.renvenix.golo4light.control.HttpConTrol;
import com.renvenix.golo4light.listener.HttpListener;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.JSONUtil;
import com.renvenix.golo4light.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class TestActivity extends BaseActivity{
	HttpConTrol conTrol;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// conTrol is created here, so onAccept's code-1 branch depends on onCreate having already
		// run.
		conTrol = new HttpConTrol(httpListener);
		
	}
	
	@Override
	public void onAccept(ByteModel byteModel) {
		short code = byteModel.getAction();
		switch (code) {
    	case 1:
			byteModel.getContent();
			byteModel.getContentJSON();
			conTrol.executeHttpGet("http://baidu.com");
			break;

		default:
			break;
		}
	}
	/********************************************* HTTP结果监听 ********************************************************/
	HttpListener httpListener = new HttpListener() {

		@Override
		public void onResult(String result) {
			LogUtil.println("http请求结果异步返回", result);
			JSONUtil jsonUtil = new JSONUtil(result);
			String name = jsonUtil.getString("name", null);
			JSONArray arr = jsonUtil.getArr("list");
			if (arr!=null) {
				for (int i = 0; i < arr.length(); i++) {
					try {
						// Each array element is re-parsed from its string form; a JSONException
						// from arr.get is printed and the loop moves on to the next index.
						jsonUtil = new JSONUtil(arr.get(i).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
}
