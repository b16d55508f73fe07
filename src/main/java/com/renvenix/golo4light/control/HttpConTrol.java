/*
 * Runs an HTTP GET off the UI thread and reports the response to a listener. executeHttpGet
 * fetches through HttpUtil in an AsyncTask's background step. onPostExecute then hands the result
 * to the listener given to the constructor, and skips it when that listener is null.
 */
package com.renvenix.golo4light.control;

import android.os.AsyncTask;

import com.renvenix.golo4light.listener.HttpListener;
import com.renvenix.golo4light.util.HttpUtil;

/**
 * http交互的主要方法
 */
public class HttpConTrol {

	private HttpListener httpListener;
	
	/**
	 * 
	 * 从ui层传入，一个监听接口
	 */
	public HttpConTrol(HttpListener httpListener){
		this.httpListener=httpListener;
	}
	
	/**
	 * http的get请求方法
	 * @param url
	 * 				连接地址
	 */
	public void executeHttpGet(String url){
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... arg0) {
				return HttpUtil.executeHttpGet(arg0[0]);
			}
			@Override
			protected void onPostExecute(String result) {
				if(httpListener!=null)
					httpListener.onResult(result);
			}
			
		}.execute(url);
	}
}
