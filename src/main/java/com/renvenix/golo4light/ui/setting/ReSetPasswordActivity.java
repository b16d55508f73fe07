/*
 * Shows the reset-password screen by inflating its layout and setting a back icon and the
 * reset-password title; it adds no click or reply handling.
 */
package com.renvenix.golo4light.ui.setting;

import android.os.Bundle;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.zb.R;

/**
 * 找回密码页面
 * 
 */
public class ReSetPasswordActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reset_password_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle(R.drawable.back, R.string.reset_password, -1, -1);

	}

}
