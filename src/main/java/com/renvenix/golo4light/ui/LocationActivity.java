/*
 * Shows one place on a Baidu map and offers navigation to it. The starting intent supplies
 * latitude, longitude, a seller name and an address as string extras. onCreate has initData read
 * them before initViews parses the coordinates, drops a marker and animates the camera there. The
 * navigation button opens a dialog listing only the Baidu or Gaode map apps found installed. The
 * activity forwards pause, resume and destroy to the MapView.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.dialog.NavigationDialog;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;

/**
 * 加油站地址（地图）
 */
public class LocationActivity extends BaseActivity {
	// 商圈定位
	private MapView mMapView = null;
	private String shopLo;
	private String shopLa;
	private BaiduMap mBaiduMap;
	private TextView tv_mapview_name,tv_mapview_location;
	private String sellername;
	private String address;
	private NavigationDialog navigationDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized with the application context before initView inflates the
		// layout holding the MapView, which needs the SDK ready.
		SDKInitializer.initialize(getApplicationContext());
		initView(R.string.coupon_shop_location_title,
				R.layout.activity_localtion);
		//得到经纬度
		initData();
		// initData must run first, because initViews reads the fields it fills.
		initViews();
	}

	/**
	 * 初始化数据 
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Each extra is read only when its key is present, so a missing key leaves the field
			// null.
			if (bundle.containsKey("la"))
				shopLa = bundle.getString("la");
			if (bundle.containsKey("lo"))
				shopLo = bundle.getString("lo");
			if (bundle.containsKey("sellername")){
				sellername = bundle.getString("sellername");
			}
			if (bundle.containsKey("address")) {
				address = bundle.getString("address");
			}

		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		tv_mapview_name = (TextView) findViewById(R.id.tv_mapview_name);
		tv_mapview_location = (TextView) findViewById(R.id.tv_mapview_location);
		findViewById(R.id.tv_mapview_navigation).setOnClickListener(this);
		tv_mapview_name.setText(sellername);
		tv_mapview_location.setText(address);
		// Both coordinates must arrive as numeric strings; a null or non-numeric value makes
		// parseDouble throw here.
		double la = Double.parseDouble(shopLa);
		double lo = Double.parseDouble(shopLo);
		mBaiduMap = mMapView.getMap();
		// 普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 添加Marker覆盖物
		LatLng point = new LatLng(la, lo);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);
		// 构建Marker覆盖物
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		// Centers on the same point as the marker at zoom level 14, animating there rather than
		// jumping.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(la,
				lo), 14);

		mBaiduMap.animateMapStatus(u);
	}
	 @Override
	 public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.tv_mapview_navigation :
				// Navigation is offered only when both coordinate strings are non-empty; otherwise
				// the click does nothing.
				if (!TextUtils.isEmpty(shopLa) && !TextUtils.isEmpty(shopLo)) {
					 navigationDialog = new NavigationDialog(context);
					// Each map app is detected by its package name, and the dialog hides the entry
					// for an app that is not installed.
					boolean isInstallBaidu = Utils
							.isInstallByread("com.baidu.BaiduMap");
					boolean isInstallGaode = Utils
							.isInstallByread("com.autonavi.minimap");
					navigationDialog.setBaiduVisiable(isInstallBaidu);
					navigationDialog.setGaodeVisiable(isInstallGaode);
					// With neither app present, a toast replaces the dialog; the listener below is
					// still attached, but the dialog is never shown.
					if (!isInstallBaidu && !isInstallGaode) {
						DialogUtils.ToastShow(context, context.getResources().getString(R.string.coupon_navigation_no_app));
					} else {
						navigationDialog.show();
					}
					navigationDialog
							.setNavigationClickItemLister(new NavigationDialog.OnNavigationClickItemLister() {

								@Override
								public void gaodeClick() {
									// Hands the raw latitude and longitude strings to the external
									// app, then closes the dialog.
									Utils.startGaodeNavigation(LocationActivity.this, shopLa, shopLo);
									navigationDialog.dismiss();
								}

								@Override
								public void cancelClick() {
									navigationDialog.dismiss();
								}

								@Override
								public void baiduClick() {
									Utils.startBaiduNavigation(LocationActivity.this,shopLa, shopLo);
									navigationDialog.dismiss();
								}
							});
				}

				break;
			}
	 }

	@Override
	protected void onPause() {
		super.onPause();
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// activity 恢复时同时恢复地图控件
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity 销毁时同时销毁地图控件
		mMapView.onDestroy();
	}
}
