/*
 * Shows the about screen: after the base class sets the title and layout, it fills the about text
 * view with a fixed description string written in the code rather than taken from resources.
 */
package com.renvenix.golo4light.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.zb.R;

public class AboutActivity extends BaseActivity {
	

	private TextView et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.setting_about,R.layout.activity_about);
		
		et_content = (TextView) findViewById(R.id.tv_about);
		String des = "大王加油——是为广大有车一族解决加油问题的交通服务类应用软件。利用移动互联网位置、支付、评价、快捷等优势，为有车一族遴选油品质量有保障并且价格优惠的加油站，满足您便利、可靠、节约之需求，是您行车路上的好帮手。\n商务合作：0000-0000000 ";
		et_content.setText(des);
	}

}
