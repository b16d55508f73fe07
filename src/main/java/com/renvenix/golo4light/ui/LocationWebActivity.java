/*
 * Shows a place as a static Baidu map image loaded into a WebView, with the URL built from the la
 * and lo string extras of the starting intent.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.utils.L;
import com.renvenix.golo4light.zb.R;

/**
 * 加油站地址（网页）
 */
public class LocationWebActivity extends BaseActivity {
	// 商圈定位

	/** The Baidu static map image (a setting) */
	public static String staticMapUrl = "http://api.map.baidu.com/staticimage";

	private WebView wv_location ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.coupon_shop_location_title,
				R.layout.cheap_info_location_web_view);
		initViews();
	}


	/**
	 * 初始化界面
	 */
	private void initViews() {
		String la = getIntent().getStringExtra("la");
		String lo = getIntent().getStringExtra("lo");
		
		wv_location = (WebView) findViewById(R.id.wv_location);
		L.i("加油站位置:"+staticMapUrl + "?center=" + lo + "," + la +"&width=400&height=600&zoom=15&markers=" +lo + "," + la);
		 // Longitude comes before latitude in both center and markers, and one marker sits on the
		 // center; the image is 400 by 600 at zoom 15.
		 wv_location.loadUrl(staticMapUrl + "?center=" + lo + "," + la +"&width=400&height=600&zoom=15&markers=" +lo + "," + la);
	}
}
