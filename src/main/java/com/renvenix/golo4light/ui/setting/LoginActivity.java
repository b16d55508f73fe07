/*
 * Signs the user in with a phone number and password. The fields are prefilled from credentials
 * saved in SharedPreferencesUtil; the click handler checks them and calls LoginLogic.login, and
 * the LOGIN_RESULT reply is handled in onMessageReceive. The typed values are copied into CommData
 * at submit time so the reply handler can save them. Two links open FindPasswordActivity and
 * RegisterActivity.
 */
package com.renvenix.golo4light.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.renvenix.golo4light.utils.http.HttpUtil;
import com.renvenix.golo4light.zb.R;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity {
	private LoginLogic login;
	private EditText edt_name;
	private EditText edt_pwd;
	private TextView tv_login_find, tv_login_register;
	private ImageView iv_show_pwd;

	private String name, password;
	private boolean flag = false ;//密码是否显示

	boolean isGet = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.setting_login_title,R.layout.activity_login);
		login = LoginLogic.getInstance(context);
		addListener(login, CommAction.LOGIN_RESULT);
		initViews();
	}

	private void initViews() {
		edt_name = (EditText) this.findViewById(R.id.edt_name);
		edt_pwd = (EditText) this.findViewById(R.id.edt_pwd);
		this.findViewById(R.id.btn_login).setOnClickListener(this);
		iv_show_pwd = (ImageView) this.findViewById(R.id.iv_show_pwd);
		iv_show_pwd.setOnClickListener(this);
		this.findViewById(R.id.tv_login_find).setOnClickListener(this);
		this.findViewById(R.id.tv_login_register).setOnClickListener(this);
		// Filters the password on every change through Utils.stringFilter; because this watcher is
		// added before the saved password is set below, the restored value is filtered too.
		edt_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String s1 = edt_pwd.getText().toString().trim();
				String stringFilter = Utils.stringFilter(s1);
				if(!s1.equals(stringFilter)){
					edt_pwd.setText(stringFilter);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Index 0 is the user name and index 1 the password; a null result leaves both fields
		// empty.
		String[] userInfo = SharedPreferencesUtil.getInstance(context).getUserNamePassword();
		if(userInfo != null){
			edt_name.setText(userInfo[0]);
			edt_pwd.setText(userInfo[1]);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_show_pwd:
			setPassWordVisiable();
			break;
		case R.id.btn_login:
			name = edt_name.getEditableText().toString().trim();
			// Only exactly 11 characters pass, so an empty name is also rejected here.
			if (name.length() < 11 || name.length() > 11) {
				DialogUtils.ToastShow(context, "请输入正确的手机号码...");
				break;
			}
			password = edt_pwd.getEditableText().toString().trim();
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
				startLoadDialog("正在登录");
				login.login(name, password);
				// Stored after the request is sent; onMessageReceive later writes these values to
				// preferences on success.
				CommData.userName = name;
				CommData.userPwd = password;
			} else {
				DialogUtils.ToastShow(context, "请输入用户名或密码");
			}
			break;
		case R.id.tv_login_find:
			startActivity(new Intent(context, FindPasswordActivity.class));
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	private void testHttpCookie(){   
		// The request runs on a new thread so the network call stays off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtil.executeHttpGet(CommData.loginUrlWeb+"&mobile="+"13900000000"+"&pwd="+123456);
			}
		}).start();
	}
	private void testHttpCookieWeb(final Context context){   
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtil.loginWeb(context, "13900000000", "123456");
			}
		}).start();
	}
	
	/**
	 * flag true means the password is shown as plain text; each call flips the input type, the
	 * icon and the flag together.
	 */
	private void setPassWordVisiable() {
		if(!flag){
			edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			iv_show_pwd.setImageDrawable(resources.getDrawable(R.drawable.dl_xs_password));
			flag = true;
		}else{
			edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			iv_show_pwd.setImageDrawable(resources.getDrawable(R.drawable.dl_yc_password));
			flag = false;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		String result = (String) args[1];
		switch (eventID) {
		case CommAction.LOGIN_RESULT:
			dismissDialog();
			if (200 == code) {
				// Any exception while saving the reply or navigating is caught and printed, and
				// this screen stays open.
				try {
					// A 200 reply with an empty body does nothing beyond closing the dialog.
					if (!TextUtils.isEmpty(result)) {
						SharedPreferencesUtil.getInstance(context).saveUserInfor(result);
						CommData.isLogin = true;
						SharedPreferencesUtil.getInstance(context).saveUserNamePassword(CommData.userName, CommData.userPwd);
						// The up-state flag is cleared before Utils.appUpLog runs, so the log is
						// sent once each time the flag is set.
						if(SharedPreferencesUtil.getInstance(context).getUpState()){
							SharedPreferencesUtil.getInstance(context).setUpState(false);
							Utils.appUpLog();
						}
						GoloActivityManager.create().finishCurActivityTopAllActivitys(MainActivity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				DialogUtils.ToastShow(context, result);
			}
			break;
		default:
			break;
		}
	}

}
