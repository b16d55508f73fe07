/*
 * Shows a static map image centered on the coordinates from the "la" and "lo" extras, with a
 * marker at that point, under a fixed title and a back button.
 */
package com.renvenix.golo4light.ui.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.zb.R;

public class LocationWebView extends BaseActivity {

	/** Address of the Baidu static map image service */
	public static String staticMapUrl = "http://api.map.baidu.com/staticimage";

	private WebView wv_location;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cheap_info_location_web_view);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		initTittle();
		String la = getIntent().getStringExtra("la");
		String lo = getIntent().getStringExtra("lo");
		wv_location = (WebView) findViewById(R.id.wv_location);
		// Both center and marker take the values in lo,la order, so lo=116.4 and la=39.9 give
		// "center=116.4,39.9" and "markers=116.4,39.9"; a missing extra is written as "null".
		wv_location.loadUrl(staticMapUrl + "?center="+lo+","+la+"&width=400&height=600&zoom=16&markers="+lo+","+la);
	}

	private void initTittle() {
		Button header_left = (Button) findViewById(R.id.header_left);
		header_left.setOnClickListener(this);
		TextView header_title = (TextView) findViewById(R.id.header_title);
		Button header_right = (Button) findViewById(R.id.header_right);
		// The right header button is hidden, so the back button is the only header action here.
		header_title.setText("商家位置");
		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.back);
		registClickEvent(header_left);
		header_right.setVisibility(View.GONE);
	}
}
