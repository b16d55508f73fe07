/*
 * Runs the first step of password recovery on the register layout: the first field takes a phone
 * number and the second a verification code. Requesting a code disables the button and starts a
 * 60-second countdown driven by a java.util.Timer. The timer's ticks post to mHandler, so all view
 * updates run on the handler's thread. A successful code check sends message 3, which opens
 * ChangePasswordActivity with eventId 1.
 */
package com.renvenix.golo4light.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.logic.LoginLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;

import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordActivity extends BaseActivity {
	private LoginLogic login;
	private EditText edt_registername, edt_register_pwd;
	private TextView tv_get_code;
	private Button btn_next;
	private String name, password;
	private Timer timer;
	/**
	 * Seconds left in the countdown: reset to 60 in startTimer, decremented by mHandler and read
	 * on the timer thread.
	 */
	int count = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.setting_find_pwd,R.layout.activity_register);
		login = LoginLogic.getInstance(context);
		addListener(login, CommAction.LOGIN_GET_VERIFICATION_CODE, CommAction.LOGIN_CHECK_VERIFICATION_CODE);
		initViews();
	}

	private void initViews() {
		edt_registername = (EditText) this.findViewById(R.id.edt_registername);
		edt_register_pwd = (EditText) this
				.findViewById(R.id.edt_register_pwd);
		tv_get_code = (TextView) this.findViewById(R.id.tv_get_code);
		btn_next = (Button) this.findViewById(R.id.btn_next);
		btn_next.setText(R.string.setting_verification);
		tv_get_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_get_code:
			name = edt_registername.getEditableText().toString().trim();
			boolean isMobile = Utils.isMobileNO2Contact(name);
			if(!isMobile){
				DialogUtils.ToastShow(context, "请输入正确的手机号");
				break;
			}else{
				if (!TextUtils.isEmpty(name)) {
					startLoadDialog("正在获取验证码");
					// The button is disabled and the countdown started right after the request,
					// without waiting for the reply; a failed reply undoes this in
					// onMessageReceive.
					login.getVerificationCode(name,"1");
					updateGetCode(false);
					break;
				}
				DialogUtils.ToastShow(context, "请输入手机号");
			}
			break;
		case R.id.btn_next:
			password = edt_register_pwd.getEditableText().toString().trim();
			if (!TextUtils.isEmpty(password)) {
				// Despite its name, password holds the verification code typed in the second
				// field.
				login.checkVerificationCode(password);
			} else {
				DialogUtils.ToastShow(context, "请输入验证码");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * true restores the clickable red style; false greys the button out and starts the countdown.
	 */
	private void updateGetCode(boolean isClick) {
		if (isClick) {
			tv_get_code.setClickable(true);
			tv_get_code.setTextColor(getResources().getColor(
					R.color.btn_red));
			tv_get_code.setBackgroundResource(R.drawable.bg_verification_red_line);
		} else {
			
			tv_get_code.setClickable(false);
			tv_get_code.setBackgroundResource(R.drawable.bg_verification_gray_line);
			tv_get_code.setTextColor(getResources().getColor(R.color.txt_gray_shallow_color));
			startTimer();
		}
	}

	/* 计时器 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 1:
				// Message 1 shows the current value and then decrements it: starting from 60, the
				// text reads 60, 59 and so on down to 1.
				tv_get_code.setText("还剩" + (count--) + "秒");
				break;
			case 2: // 计时结束
				tv_get_code.setText("获取验证码");
				updateGetCode(true);
				break;
			case 3:
				// Message 3 is sent after a successful code check; eventId 1 selects the
				// find-password flow in ChangePasswordActivity.
				Intent intent = new Intent(context,ChangePasswordActivity.class);
				intent.putExtra("eventId", 1);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private void startTimer() {
		// A cancelled Timer cannot schedule again, so every cancel below also sets timer to null,
		// and this check then builds a fresh one.
		if (timer == null) {
			timer = new Timer();
		}
		count = 60;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (count > 0) {
					mHandler.sendEmptyMessage(1);
				} else {
					if (timer != null) {
						timer.cancel();
					}
					timer = null;
					mHandler.sendEmptyMessage(2);
				}
			}
		};
		// The first tick comes after 200 ms, then one per second; once count reaches 0 the task
		// cancels the timer and sends message 2 to restore the button.
		timer.schedule(task, 200, 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks so no countdown messages are posted after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		String result = (String) args[1];
		switch (eventID) {
		case CommAction.LOGIN_GET_VERIFICATION_CODE://获取验证码
			dismissDialog();
			DialogUtils.ToastShow(context, result);
			// A failed code request stops the countdown at once and resets the button instead of
			// waiting out the 60 seconds.
			if (200 != code && timer != null) {
				timer.cancel();
				timer = null;
				mHandler.sendEmptyMessage(2);
			}
			break;
		case CommAction.LOGIN_CHECK_VERIFICATION_CODE:
			if (200 == code) {
					mHandler.sendEmptyMessage(3);
			}else {
				DialogUtils.ToastShow(context, result);
			}
			break;
		default:
			break;
		}
	}
}
