/*
 * Shows one gift's details from Intent extras. Its image loads asynchronously through
 * SyncImageLoader, and the listener puts the bitmap into the header image. The get button opens
 * ExchangeGiftActivity with the gift id when CommData.UID is positive. Otherwise it opens the
 * login screen.
 */
package com.renvenix.golo4light.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.LoginActivity;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

public class GiftInfoActivity extends BaseActivity implements View.OnClickListener{

	private SyncImageLoader imageLoader;
	private ImageView iv_gift_header;
	private TextView tv_get_info;
	private TextView tv_gift_title;
	private TextView tv_info;
	private TextView iv_my_money;
	private int id;

	/**
	 * Puts the loaded bitmap into the header image. On error the view is left as it was.
	 */
	private ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			iv_gift_header.setImageBitmap(bitmap);
		}

		@Override
		public void onError(Integer t) {

		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.gift_info_activity);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		initTittle();

		imageLoader = new SyncImageLoader(imageLoaderListener);
		iv_gift_header = (ImageView) findViewById(R.id.iv_gift_header);
		iv_my_money = (TextView) findViewById(R.id.iv_my_money);
		tv_gift_title = (TextView) findViewById(R.id.tv_gift_title);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_get_info = (TextView) findViewById(R.id.tv_get_info);
		Intent intent = getIntent();
		// Starts the image load; the text extras below are set right away without waiting for it.
		imageLoader.loadWebImage(intent.getStringExtra("header"));  
		tv_gift_title.setText(intent.getStringExtra("title"));  
		tv_info.setText(intent.getStringExtra("info")); 
		tv_get_info.setText(intent.getStringExtra("get_info")); 
		iv_my_money.setText(intent.getStringExtra("my_money")); 
		// The id defaults to 0 when absent and is passed on as "product_id", the key
		// ExchangeGiftActivity reads.
		id = intent.getIntExtra("id", 0);
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(R.id.btn_get);
	}
	//初始化头部
	private void initTittle() {
		Button header_left = (Button) findViewById(R.id.header_left);
		// The back button is wired here directly, while btn_get goes through registClickEvent.
		// Both clicks arrive in onClick below.
		header_left.setOnClickListener(this);
		TextView header_title = (TextView) findViewById(R.id.header_title);
		Button header_right = (Button) findViewById(R.id.header_right);
		header_title.setText("礼品详情");
		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.back);
		header_right.setVisibility(View.GONE);
	}
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_get:
				// A positive UID is taken as a signed-in user; zero or negative sends the user to
				// LoginActivity instead of the exchange form.
				if (CommData.UID > 0) {
					Intent intent = new Intent(context, ExchangeGiftActivity.class);
					intent.putExtra("product_id", id);
					startActivity(intent);
				} else {
					goToActivity(LoginActivity.class);
				}

				break;
			case R.id.header_left:
				finish();
				break;
			default:
				break;
			}
	}
}
