/*
 * Starts process-wide services when the app process launches: a background WebService, ShareSDK, a
 * CrashHandler and a Baidu location client. Each location fix the client delivers goes to
 * MyLocationListener. The listener copies latitude, longitude and address into static CommData
 * fields that other code reads, then logs them.
 */
package com.renvenix.golo4light.util;

import android.app.Application;
import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.renvenix.golo4light.service.WebService;

public class Golo4LightApplication extends Application {
	// 百度地点相关
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public GeofenceClient mGeofenceClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// 启动后台服务
		Intent startServiceIntent = new Intent(this, WebService.class);
		startService(startServiceIntent);
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// 开启百度地图定位
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// The listener is registered before start, so the first fix the client delivers already
		// has a receiver.
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.start();
	}

	// 地点监听
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				CommData.latitude = location.getLatitude();
				CommData.longitude = location.getLongitude();
				CommData.address = location.getAddrStr();
				String logInfo = "定位：" + CommData.latitude + ","
						+ CommData.longitude + ",address:" + CommData.address
						+ ",dir:" + CommData.direction;
				LogUtil.println(logInfo);
			}
		}
	}
}
