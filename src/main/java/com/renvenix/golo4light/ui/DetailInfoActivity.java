/*
 * Shows the detail info layout with a back icon and title and adds no behaviour of its own.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.zb.R;

public class DetailInfoActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.details_info_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle(R.drawable.back, R.string.detail_info_title, -1, -1);
	}
	
}
