/*
 * Runs one shared location client. Each fix overwrites the position, city and address in CommData
 * and is then announced to observers as a BAIDU_LOCATION event. init starts the fixes, and stop
 * ends them and drops every observer.
 */
package com.renvenix.golo4light.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位：每次定位结果存入CommData，并发出CommAction.BAIDU_LOCATION事件（参数："200"，地址）
 */
public class BaiduMapUtils extends PropertyObservable {
	private static BaiduMapUtils instance;
	private LocationClient locationClient;

	private BaiduMapUtils(Context context) {
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				CommData.latitude = location.getLatitude();
				CommData.longitude = location.getLongitude();
				CommData.city = location.getCity();
				CommData.address = location.getAddrStr();
				fireEvent(CommAction.BAIDU_LOCATION, "200", location.getAddrStr());
			}
		});
	}

	public static synchronized BaiduMapUtils getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so that the long-lived singleton does not hold on to
			// the first caller's screen.
			instance = new BaiduMapUtils(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 开始定位
	 */
	public void init() {
		locationClient.start();
	}

	/**
	 * 停止定位；监听者随之移除，下次使用需重新注册
	 */
	public void stop() {
		locationClient.stop();
		clearListeners();
	}
}
