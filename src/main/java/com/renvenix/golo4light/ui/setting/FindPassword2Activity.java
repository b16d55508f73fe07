/*
 * Shows the find-password screen by inflating its own layout and giving the title bar a back icon
 * and the find-password title string.
 */
package com.renvenix.golo4light.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.zb.R;

/**
 * 找回密码页面
 * 
 */
public class FindPassword2Activity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUI builds the title bar on this layout, so the layout has to be set before that
		// setup runs.
		setContentView(R.layout.find_password_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle(R.drawable.back, R.string.find_password_title, -1, -1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		}
	}

}
