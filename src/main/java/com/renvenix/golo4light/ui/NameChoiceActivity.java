/*
 * Lets the user edit their nickname. The field starts with the stored nickname, or the username if
 * none is set, and the right title button sends the trimmed text through LoginLogic. The
 * LOGIN_EDIT_USER reply closes the screen on success and shows its message either way.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.bean.User;
import com.renvenix.golo4light.logic.LoginLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.GoloActivityManager;
import com.renvenix.golo4light.utils.SharedPreferencesUtil;
import com.renvenix.golo4light.zb.R;

public class NameChoiceActivity extends BaseActivity {

	private EditText edt_name;
	private LoginLogic loginLogic;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.activtiy_name_choice);
		initViews();
	}

	private void initViews() {
		edt_name = (EditText) findViewById(R.id.edt_name);
		// This placeholder text stays only when no user is stored.
		edt_name.setText("apple");
		loginLogic = LoginLogic.getInstance(context);
		addListener(loginLogic,CommAction.LOGIN_EDIT_USER);
		user = SharedPreferencesUtil.getInstance(context).getUserInfors();
		findViewById(R.id.name_choice_title_left).setOnClickListener(this);
		findViewById(R.id.name_choice_title_right).setOnClickListener(this);
		if(user!=null){
			if(!TextUtils.isEmpty(user.getNickname())){
				edt_name.setText(user.getNickname());
			}else{
				edt_name.setText(user.getUsername());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.name_choice_title_left:
			// The left title button closes the screen without saving.
			GoloActivityManager.create().finishActivity(this);
			break;
		case R.id.name_choice_title_right:
			String nn = edt_name.getEditableText().toString().trim();
			// An empty or whitespace-only name sends nothing, and the screen stays open; only the
			// nickname is passed, and the other two arguments are null.
			if(!TextUtils.isEmpty(nn)){
				//修改Nickname
				loginLogic.editUser(nn,null,null);
			}
			break;
		}
	}
	
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		String codeStr = (String) args[0];
		// The status code arrives as a string; the reply message is toasted whether or not the
		// edit succeeded.
		int code = Integer.parseInt(codeStr);
		String result = (String) args[1];
		switch (eventID) {
		case CommAction.LOGIN_EDIT_USER:
			if(code ==200){
				GoloActivityManager.create().finishActivity(this);
			}
			DialogUtils.ToastShow(context, result);
			break;
		}
	}
}
