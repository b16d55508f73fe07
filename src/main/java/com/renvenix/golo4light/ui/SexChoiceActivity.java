/*
 * Lets the user pick a gender and saves it to the server. The starting choice comes from stored
 * user info, where "男" or "0" maps to 0 and "女" or "1" maps to 1. Each tap on a row updates the
 * check marks and calls editUser with sex as "0" or "1". A 200 reply closes the screen, and the
 * reply text is toasted in every case.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.bean.User;
import com.renvenix.golo4light.logic.LoginLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.GoloActivityManager;
import com.renvenix.golo4light.utils.SharedPreferencesUtil;
import com.renvenix.golo4light.zb.R;

public class SexChoiceActivity extends BaseActivity{
	private ImageView iv_person_sex_boy,iv_person_sex_girl;
	/**
	 * Starts at 0, and changeSex returns early when the choice equals this value, so a stored male
	 * gender leaves the check marks as the layout set them.
	 */
	private int sex=0;
	private LoginLogic loginLogic;
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.mine_person_set_choice_title, R.layout.activity_sex_choice);
		initViews();
	}
	private void initViews(){
		iv_person_sex_boy = (ImageView) findViewById(R.id.iv_person_sex_boy);
		iv_person_sex_girl = (ImageView) findViewById(R.id.iv_person_sex_girl);
		findViewById(R.id.rl_person_sex_boy).setOnClickListener(this);
		findViewById(R.id.rl_person_sex_girl).setOnClickListener(this);
		
		loginLogic =LoginLogic.getInstance(context);
		addListener(loginLogic, CommAction.LOGIN_EDIT_USER);
		
		user=SharedPreferencesUtil.getInstance(context).getUserInfors();
		if (user!=null) {
			String ssex=user.getGender();
			if ("男".equals(ssex)||"0".equals(ssex)) {
				changeSex(0);
			}else if ("女".equals(ssex)||"1".equals(ssex)) {
				changeSex(1);
			}
		}
	}
	/**
	 * Shows only the chosen mark and records the choice; values other than 0 or 1 change nothing.
	 */
	private void changeSex(int choiceSex){
		if (choiceSex==sex) {
			return;
		}else{
			if (choiceSex==0) {
				iv_person_sex_boy.setVisibility(View.VISIBLE);
				iv_person_sex_girl.setVisibility(View.GONE);
				sex=0;
			}else if(choiceSex==1){
				iv_person_sex_boy.setVisibility(View.GONE);
				iv_person_sex_girl.setVisibility(View.VISIBLE);
				sex=1;
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_person_sex_boy:
			changeSex(0);
			break;
		case R.id.rl_person_sex_girl:
			changeSex(1);
			break;
		}
		// Runs after the switch for any click reaching this method, sending the current sex even
		// when it did not change.
		loginLogic.editUser(null, sex+"", null);
	}
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		String result = (String) args[1];
		switch (eventID) {
		case CommAction.LOGIN_EDIT_USER:
			if (code==200) {
				GoloActivityManager.create().finishActivity(SexChoiceActivity.this);
			}
			DialogUtils.ToastShow(context, result);
			
			break;
		}
	}
}
