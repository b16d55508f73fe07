/*
 * Sends a GET request by adding the parameters to a server URL, and runs it on its own thread.
 * getServerZString checks the action, builds the query string and starts a MyThread, which passes
 * the URL and the callback to NewHttpUtil.executeHttpByCookie.
 */
package com.renvenix.golo4light.logic;

import android.text.TextUtils;

import com.renvenix.golo4light.http.HttpParamsUtils;
import com.renvenix.golo4light.utils.http.NewHttpUtil;
import com.renvenix.golo4light.utils.http.NewRequestCallBack;

import java.util.Map;
import java.util.Set;

public class NewBaseLogic {

	public static NewBaseLogic instance;
	
	/**
	 * Not synchronized, unlike MainLogic.getInstance.
	 */
	public static NewBaseLogic getInstance() {
		if (instance == null) {
			instance = new NewBaseLogic();
		}
		return instance;
	}

	public void getServerZString(String action, Map<String, String> params,
			NewRequestCallBack newRequestCallBack) {
		// An empty or null action reports HTTP_SEARCH_ACTION_FAIL through the callback right away
		// and starts no thread.
		if (TextUtils.isEmpty(action)) {
			newRequestCallBack.onFailure(NewHttpUtil.HTTP_SEARCH_ACTION_FAIL, "action = null ");
			return;
		}
		String reqUrl = HttpParamsUtils.getVogUrl(action);
		StringBuffer sbuferr = new StringBuffer();
		sbuferr.append(reqUrl);
		if (params != null) {
			Set<Map.Entry<String, String>> sets = params.entrySet();
			for (Map.Entry<String, String> entry : sets) {
				// Each entry is appended as "&key=value" exactly as given, so {page=2} adds
				// "&page=2"; the order follows the map's iteration.
				sbuferr.append("&"
						+ entry.getKey() + "=" + entry.getValue());
			}
		}
		String parameterStr = sbuferr.toString();
		if (!TextUtils.isEmpty(parameterStr)) {
			// Each call starts a new thread.
			new MyThread(parameterStr, newRequestCallBack).start();
		}
	}
		private class MyThread extends Thread {
			String myUrlStr;
			NewRequestCallBack myCallBack;
			public MyThread(String myUrlStr,NewRequestCallBack myCallBack){
				this.myUrlStr=myUrlStr;
				this.myCallBack= myCallBack;
			}
			@Override
			public void run() {
				super.run();
				NewHttpUtil.executeHttpByCookie(myUrlStr, myCallBack);

			}
		}

}
