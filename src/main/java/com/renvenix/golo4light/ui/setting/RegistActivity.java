/*
 * Runs user registration. Tapping the captcha image sends REGIST_CHECK_CODE with the typed user
 * name; the verifycode in the reply is loaded by SyncImageLoader, and its listener puts the bitmap
 * on screen. Tapping register validates the fields and sends REGIST with the mobile, the
 * URL-encoded password and the nickname. A successful REGIST reply saves the credentials, finishes
 * any open LoginActivity, logs the WebService in with the same pair and opens MainActivity. The
 * mobile and password fields carry the submitted values from the click to that reply.
 */
package com.renvenix.golo4light.ui.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.LoginActivity;
import com.renvenix.golo4light.MainActivity;
import com.renvenix.golo4light.service.WebService;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.SharedPreferencesUtil;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 注册页面
 * 
 */
public class RegistActivity extends BaseActivity {
	private EditText et_username;
	private EditText et_nickname;
	private EditText et_password;
	private EditText et_c_password;
	private EditText et_check_code;

	private ImageView iv_check_code;

	private SyncImageLoader imageLoader;

	private SharedPreferencesUtil sharedPreferencesUtil;

	/**
	 * Both are set on each register click and read when the REGIST reply comes back, so the saved
	 * and logged-in pair is the one last submitted.
	 */
	private String mobile;
	private String password;

	/**
	 * Receives the bitmaps that imageLoader fetches; onImageLoad shows the captcha in
	 * iv_check_code.
	 */
	private ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			iv_check_code.setImageBitmap(bitmap);
			LogUtil.println("onImageLoad", "接收回调图片验证码");
		}

		@Override
		public void onError(Integer t) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle(R.drawable.back, R.string.regist, -1, -1);

		et_username = (EditText) findViewById(R.id.et_username);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_password = (EditText) findViewById(R.id.et_password);
		et_c_password = (EditText) findViewById(R.id.et_c_password);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		iv_check_code = (ImageView) findViewById(R.id.iv_check_code);

		imageLoader = new SyncImageLoader(imageLoaderListener);
		sharedPreferencesUtil = new SharedPreferencesUtil(context);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		// 注册图片验证码监听
		registClickEvent(iv_check_code);
		registClickEvent(R.id.btn_register);
	}

	@Override
	public void onAccept(ByteModel byteModel) {
		super.onAccept(byteModel);
		if (byteModel.getAction() == CommAction.REGIST_CHECK_CODE) {
			println("验证码：" + byteModel.getContentStr());
			boolean status = byteModel.getJSON4Boolean("status", false);
			if (status) {
				// verifycode is handed to loadWebImage as the image to fetch; when the key is
				// absent the current image stays.
				String verifycode = byteModel.getJSON4String("verifycode", null);
				if (verifycode != null) {
					imageLoader.loadWebImage(verifycode);
				}
			} else {
				showToast("您输入的用户名不合法，请重新输入！");
			}
		} else if (byteModel.getAction() == CommAction.ROUTE) {
			// 校验用户名是否重复回调
		} else if (byteModel.getAction() == CommAction.REGIST) {

			println("注册返回:" + byteModel.getContentStr());
			boolean status = byteModel.getJSON4Boolean("status", false);
			if (status) {
				showToast("注册成功");

				// 保存账号密码
				sharedPreferencesUtil.saveUserNamePassword(mobile, password);

				// Each singleton is null-checked, so when the login screen is already gone or the
				// service is not running that step is skipped.
				if (LoginActivity.getInstance() != null) {
					LoginActivity.getInstance().finish();
				}

				if (WebService.getInstance() != null) {
					WebService.getInstance().login(mobile, password);
				}
				goToActivity(MainActivity.class);
				finish();
			} else {
				// Only a positive code is shown; a missing code defaults to -1 and, like 0, gives
				// the plain failure message.
				int code = byteModel.getJSON4Int("code", -1);
				if (code > 0) {
					showToast("注册失败，错误码：" + code);
				} else {
					showToast("注册失败");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_check_code:
			// 向服务端发送获取图片验证码请求
			sendInfo(CommAction.REGIST_CHECK_CODE, "req_info="
					+ et_username.getText().toString().trim());
			break;
		case R.id.btn_register:
			mobile = et_username.getText().toString().trim();
			password = et_password.getText().toString().trim();
			String c_password = et_c_password.getText().toString().trim();
			String nick_name = et_nickname.getText().toString().trim();
			et_check_code.getText().toString().trim();

			// The else-if chain reports only the first failing check; the nickname is not checked
			// and may be sent empty.
			if ("".equals(mobile)) {
				showToast("手机号不能为空!");
			} else if ("".equals(password)) {
				showToast("密码不能为空!");
			} else if ("".equals(c_password)) {
				showToast("确认密码不能为空!");
			} else if (!password.equals(c_password)) {
				showToast("两次密码不一致!");
			} else {
				// 验证码不随注册请求提交
				String check_code = "";
				try {
					// Password and nickname are URL-encoded so characters such as & or = cannot
					// split the form body; verify_code gets the empty check_code.
					sendInfo(
							CommAction.REGIST,
							String.format(
									"__API__[app_key]=%s&__API__[app_secret]=%s&mobile=%s&password=%s&nick_name=%s&verify_code=%s",
									"YOUR_APP_KEY", "YOUR_APP_SECRET",
									mobile, URLEncoder.encode(password, "UTF-8"),
									URLEncoder.encode(nick_name, "UTF-8"),
									check_code));
				} catch (UnsupportedEncodingException e) {
					LogUtil.addExceptionLog("RegistActivity", e);
				}
			}
			break;
		default:
			break;
		}
	}
}
