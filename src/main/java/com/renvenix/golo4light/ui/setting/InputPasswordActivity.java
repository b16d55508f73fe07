/*
 * Only calls the base onCreate; it sets no title, layout, views or listeners of its own.
 */
package com.renvenix.golo4light.ui.setting;

import android.os.Bundle;

import com.renvenix.golo4light.BaseActivity;

/**
 * 输入密码
 * 
 */
public class InputPasswordActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
