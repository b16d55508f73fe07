/*
 * Collects a username and password, or starts a WeChat or QQ authorization through ShareSDK, then
 * sends login requests through WebService and handles the server's replies in onAccept. A manual
 * login stores the trimmed input in the fields and in CommData, calls WebService, and posts a
 * message so myHandler shows the loading panel. A LOGIN reply hides the panel; a positive uid
 * saves the credentials and closes the screen. For third-party login, onComplete takes a path
 * segment from the figureurl_qq_1 value and logs in with it. The LOGIN_THIRD_PARTY reply then
 * supplies a username and password that go through the normal login path. The static instance is
 * set in onCreate and cleared in onDestroy.
 */
package com.renvenix.golo4light;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo4light.service.WebService;
import com.renvenix.golo4light.ui.setting.FindPasswordActivity;
import com.renvenix.golo4light.ui.setting.RegistActivity;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.SharedPreferencesUtil;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {

	private Button btn_login;
	private Button btn_forget;
	private Button btn_register;
	private EditText et_username;
	private EditText et_password;


	/**
	 * Points at the live login screen between onCreate and onDestroy; getInstance returns null
	 * outside that window.
	 */
	private static LoginActivity instance;
	private SharedPreferencesUtil sharedPreferencesUtil;
	// 从web页面跳转过来
	private boolean isWeb2this = false;

	/**
	 * 单例获取Instance
	 * 
	 * @return
	 */
	public static LoginActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so findViewById calls in initUI can find their
		// views once they run.
		setContentView(R.layout.login_activity);

		super.onCreate(savedInstanceState);
		instance = this;

	}

	@Override
	public void initUI() {
		btn_third_login_weichat = (Button) this.findViewById(R.id.btn_third_login_weichat);
		ll_login_loading = (LinearLayout) findViewById(R.id.ll_login_loading);
		// When true, a successful login only finishes this screen, which returns to the caller
		// instead of opening MainActivity.
		isWeb2this = getIntent().getBooleanExtra("isWeb2this", false);
		sharedPreferencesUtil = new SharedPreferencesUtil(context);
		et_username = (EditText) this.findViewById(R.id.et_username);
		et_password = (EditText) this.findViewById(R.id.et_password);
		btn_login = (Button) this.findViewById(R.id.btn_login);
		btn_forget = (Button) this.findViewById(R.id.btn_forget);
		btn_register = (Button) this.findViewById(R.id.btn_register);
	}

	@Override
	public void initEvent() {
		btn_login.setOnClickListener(this);
		btn_forget.setOnClickListener(this);
		this.registClickEvent(R.id.btn_register);
		this.registClickEvent(btn_third_login_weichat);
		this.registClickEvent(R.id.btn_third_login_qq);
	}

	@Override
	public void onAccept(ByteModel byteModel) {
		if (byteModel.getAction() == CommAction.LOGIN) {
			ll_login_loading.setVisibility(View.GONE);
			LogUtil.println("---->", byteModel.getContentStr());
			//登陆
			int uid = byteModel.getJSON4Int("uid", 0);
			// A missing uid defaults to 0 and counts as a failed login; buffersize falls back to
			// 1024 when absent.
			if (uid>0) {
				CommData.buffersize = byteModel.getJSON4Int("buffersize", 1024);
				showToast("亲，登录成功啦！");
				// username and password were set by login() or by the third-party branch before
				// the request went out, so they match the account that was accepted.
				sharedPreferencesUtil.saveUserNamePassword(username, password);

				if (!isWeb2this)
					goToActivity(MainActivity.class);
				finish();
			} else
				showToast("用户名或密码错误！");
		} else if (byteModel.getAction() == CommAction.LOGIN_THIRD_PARTY) {
			//第三方登陆
			if (byteModel.getContentJSON() != null && byteModel.getStatus()) {
				// The server's keys "username" and "passwordm" are read as they stand; either one
				// missing becomes an empty string.
				CommData.USERNAME = byteModel.getJSON4String("username", "");
				CommData.PASSWORD = byteModel.getJSON4String("passwordm", "");
				username = CommData.USERNAME;
				password = CommData.PASSWORD;
				// Reuses the ordinary login, so its LOGIN reply is handled by the first branch
				// above; the isThirdLogin flag marks the account, and a manual login clears it.
				WebService.getInstance().login(CommData.USERNAME,
						CommData.PASSWORD);
				sharedPreferencesUtil.putBoolean("isThirdLogin", true);

			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Platform plat=null;
		switch (v.getId()) {
			case R.id.btn_third_login_weichat:
				plat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(plat);
				break;
			case R.id.btn_third_login_qq:
				plat = ShareSDK.getPlatform(QQ.NAME);
				authorize(plat);
				break;
			case R.id.btn_register:
				goToActivity(RegistActivity.class);
				break;
			case R.id.btn_login:
				login();
				break;
			case R.id.btn_forget:
				goToActivity(FindPasswordActivity.class);
				break;
		}
	}

	public void login() {
		username = et_username.getText().toString().trim();
		password = et_password.getText().toString().trim();
		// Input is trimmed first, so a field holding only spaces is rejected as empty.
		if ("".equals(username) || "".equals(password)) {
			this.showToast("用户名或密码不能为空!");
			return;
		}
		// Without a WebService instance the click does nothing and shows no message.
		if (WebService.getInstance() != null) {
			CommData.USERNAME = username;
			CommData.PASSWORD = password;
			WebService.getInstance().login(username, password);
			sharedPreferencesUtil.clear("isThirdLogin");
			// Posts message 0, which falls to the handler's default branch and shows the loading
			// panel on the thread that owns myHandler.
			new Thread() {
				public void run() {
					myHandler.sendEmptyMessage(0);
				}
			}.start();
		}

	}

	/**
	 * <p>标题: myHandler</p>
	 * <p>描述: 显示登录进度和授权结果的handler</p>
	 */
	Handler myHandler = new Handler() {
		// Codes -3, -2 and -1 come from onComplete, onCancel and onError; any other code, such as
		// 0 from login(), shows the loading panel. Routing through the handler runs the toasts and
		// view changes on the handler's thread instead of the caller's.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					ll_login_loading.setVisibility(View.VISIBLE);
					break;
				case -3:
					LogUtil.showToastLong(context, "授权成功");
					break;
				case -2:
					LogUtil.showToastLong(context, "授权取消");
					break;
				case -1:
					LogUtil.showToastLong(context, "授权失败");
					break;
			}

		}
	};
	private LinearLayout ll_login_loading;
	String username,password;
	private Button btn_third_login_weichat;

	/**
	 * 执行授权
	 * */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);

	}

	@Override
	public void onCancel(Platform platform, int type) {
		myHandler.sendEmptyMessage(-2);
	}

	@Override
	public void onComplete(Platform platform, int type,
			HashMap<String, Object> userData) {
		myHandler.sendEmptyMessage(-3);
		Iterator<Map.Entry<String, Object>> iter = userData.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			System.out.println("key:" + key + ",val:" + val);
			// The scheme is stripped and the rest is split on "/", so "host/p1/p2/p3/p4" gives
			// split[3] = "p3", which is the value passed to the one-argument login.
			if ("figureurl_qq_1".equals(key.toString().trim())) {
				String[] split = val.toString().replace("http://", "")
						.split("/");
				System.out.println(split[3]);
				if (WebService.getInstance() != null)
					WebService.getInstance().login(split[3]);
			}
		}
	}

	@Override
	public void onError(Platform platform, int type, Throwable error) {
		myHandler.sendEmptyMessage(-1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so getInstance stops returning a finished screen.
		instance = null;
	}

}
