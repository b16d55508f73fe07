/*
 * Lets a logged-in user change the password. initUI binds the three password fields and the OK
 * button, and fills in the stored password as the old one after a third-party login. onClick
 * validates the input and sends a FIX_MY_INFO request with the URL-encoded old and new passwords
 * and CommData.USERNAME as login_key. onAccept handles the FIX_MY_INFO reply: on success it saves
 * the new password to CommData and preferences and closes the screen. new_pwd carries the typed
 * value from the click to that reply.
 */
package com.renvenix.golo4light.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.SharedPreferencesUtil;
import com.renvenix.golo4light.zb.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改密码页面
 * 
 */
public class FixPasswordActivity extends BaseActivity {

	private Button btn_ok;

	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_check_pwd;

	private SharedPreferencesUtil sharedPreferencesUtil;

	/**
	 * Set on each OK click and read only when the reply arrives, so a second click before the
	 * reply replaces the value that gets saved.
	 */
	private String new_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fix_password_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle(R.drawable.back, R.string.fix_password_title, -1, -1);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_check_pwd = (EditText) findViewById(R.id.et_check_pwd);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		sharedPreferencesUtil = new SharedPreferencesUtil(context);
		if (sharedPreferencesUtil.getBoolean("isThirdLogin", false)) {
			et_old_pwd.setText(sharedPreferencesUtil.getPassword());
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(btn_ok);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			String old_pwd = et_old_pwd.getText().toString().trim();
			new_pwd = et_new_pwd.getText().toString().trim();
			String check_pwd = et_check_pwd.getText().toString().trim();
			// Checks stop at the first failure, so only one toast shows; input is trimmed, so an
			// all-space entry counts as empty.
			if ("".equals(old_pwd)) {
				showToast("请填写老密码!");
				return;
			}
			if ("".equals(new_pwd)) {
				showToast("请填写新密码!");
				return;
			}
			if ("".equals(check_pwd)) {
				showToast("请填写确认新密码!");
				return;
			}
			if (!check_pwd.equals(new_pwd)) {
				showToast("两次输入密码不一致!");
				return;
			}
			try {
				// Passwords are URL-encoded so characters such as & or = stay inside their form
				// values.
				sendInfo(CommAction.FIX_MY_INFO, "password=" + URLEncoder.encode(old_pwd, "UTF-8")
						+ "&newpassword=" + URLEncoder.encode(new_pwd, "UTF-8") + "&login_key="
						+ CommData.USERNAME);
			} catch (UnsupportedEncodingException e) {
				LogUtil.addExceptionLog("FixPasswordActivity", e);
			}
			break;
		}
	}

	@Override
	public void onAccept(ByteModel byteModel) {
		super.onAccept(byteModel);
		// Replies for other actions are passed to the base class only; a missing status key counts
		// as failure.
		if (byteModel.getAction() == CommAction.FIX_MY_INFO) {
			boolean status = byteModel.getJSON4Boolean("status", false);
			if (status) {
				showToast("修改成功!");
				CommData.PASSWORD = new_pwd;
				// Element 0 of the stored pair is the user name, which is kept; only the password
				// half is replaced.
				sharedPreferencesUtil.saveUserNamePassword(sharedPreferencesUtil.getUserNamePassword()[0], new_pwd);
				finish();
			} else {
				showToast("修改失败,请核实所填数据正确性!");
			}
		}
	}

}
