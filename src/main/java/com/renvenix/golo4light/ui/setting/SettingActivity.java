/*
 * A settings menu that opens the change-password, feedback and about screens and handles logout.
 * Logout calls LoginLogic.LoginOut, and the result returns as LOGIN_LOGIN_OUT, which onCreate
 * registered for. On a 200 reply it clears the login flag and password in CommData, saves the
 * cleared values through SharedPreferencesUtil, and has GoloActivityManager finish activities with
 * MainActivity passed. Any other code shows the server message as a toast.
 */
package com.renvenix.golo4light.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.MainActivity;
import com.renvenix.golo4light.logic.LoginLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.GoloActivityManager;
import com.renvenix.golo4light.utils.SharedPreferencesUtil;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;

public class SettingActivity extends BaseActivity {
	private LoginLogic loginLgoic;
	private TextView tv_version_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.setting_title, R.layout.activity_setting);
		loginLgoic = LoginLogic.getInstance(context);
		addListener(loginLgoic, CommAction.LOGIN_LOGIN_OUT);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.rl_setting_xgmm).setOnClickListener(this);// 修改密码
		findViewById(R.id.rl_setting_yjfk).setOnClickListener(this);// 意见反馈
		findViewById(R.id.rl_setting_about).setOnClickListener(this);// 关于
		findViewById(R.id.btn_submit).setOnClickListener(this);// 退出登录
		tv_version_name = (TextView)findViewById(R.id.tv_version_name);
		String verName = Utils.getVersionName(context);
		// A null or empty version name leaves the label blank.
		if(verName!=null&&!TextUtils.isEmpty(verName)){
			tv_version_name.setText(verName);
		}else {
			tv_version_name.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_setting_xgmm:
			Intent intent = new Intent(context, ChangePasswordActivity.class);
			// Passes the literal 2 as the eventId extra, while RegisterActivity passes
			// LOGIN_REGISTER_SET_PWD (3) to the same screen.
			intent.putExtra("eventId", 2);
			startActivity(intent);
			break;
		case R.id.rl_setting_yjfk:
			Intent feedBackActivity = new Intent(context, QuestionSubmitActivity.class);
			startActivity(feedBackActivity);
			break;
		case R.id.rl_setting_about:
			Intent aboutActivity = new Intent(context,AboutActivity.class);
			startActivity(aboutActivity);
			break;
		case R.id.btn_submit:
			loginLgoic.LoginOut();
			break;
		}
	}
	
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... data) {
		super.onMessageReceive(sender, eventID, data);
		String codeStr = (String) data[0];
		int code = Integer.parseInt(codeStr);
		String result = (String) data[1];
		switch (eventID) {
		case CommAction.LOGIN_LOGIN_OUT:
			if(code==200){
				// Only the password is cleared; userName is kept. The save below therefore stores
				// the name with an empty password.
				CommData.isLogin = false;
				CommData.userPwd = "";
				SharedPreferencesUtil.getInstance(context).saveUserInfor("");
				SharedPreferencesUtil.getInstance(context).saveUserNamePassword(CommData.userName, CommData.userPwd);
				GoloActivityManager.create().finishCurActivityTopAllActivitys(MainActivity.class);
			}else {
				DialogUtils.ToastShow(context, result);
			}
			break;
		}
	}
}
