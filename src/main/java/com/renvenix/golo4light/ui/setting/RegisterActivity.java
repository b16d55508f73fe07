/*
 * Runs the first registration step: the user enters a phone number, requests a verification code,
 * then submits that code. A get-code click checks the number, asks LoginLogic for a code and locks
 * the view while a 60-second Timer counts down. The timer thread only posts messages to mHandler,
 * so view changes happen on the main thread. If the code request fails, onMessageReceive stops the
 * countdown early. If the code check succeeds, it stores the phone in CommData.userName and opens
 * ChangePasswordActivity with LOGIN_REGISTER_SET_PWD.
 */
package com.renvenix.golo4light.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.logic.LoginLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

	private EditText edt_registername, edt_register_pwd;
	private TextView tv_get_code;
	private Button btn_next;
	private LoginLogic login;
	String phone;
	private String name, password;
	private Timer timer;
	/**
	 * Seconds left in the countdown. startTimer resets it to 60, and only mHandler's case 1
	 * decrements it.
	 */
	int count = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.setting_register, R.layout.activity_register);
		login = LoginLogic.getInstance(context);
		addListener(login,CommAction.LOGIN_GET_VERIFICATION_CODE,CommAction.LOGIN_CHECK_VERIFICATION_CODE);
		initViews();
	}
	private void initViews() {
		edt_registername = (EditText)findViewById(R.id.edt_registername);
		edt_register_pwd = (EditText)findViewById(R.id.edt_register_pwd);
		tv_get_code = (TextView)findViewById(R.id.tv_get_code);
		btn_next = (Button)findViewById(R.id.btn_next);
		tv_get_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// TYPE_CLASS_TEXT has no password variation, so the verification code is shown as plain
		// text.
		edt_register_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_get_code:
			phone = edt_registername.getEditableText().toString().trim();
			boolean isMobile = Utils.isMobileNO2Contact(phone);
			if(!isMobile){
				DialogUtils.ToastShow(context, "请输入正确的手机号");
				return;
			}
			if(!TextUtils.isEmpty(phone)){
				login.getVerificationCode(phone,"0");
				// The view is locked and the countdown starts as soon as the request is sent,
				// without waiting for the reply. onMessageReceive undoes this when the reply code
				// is not 200.
				updateGetCode(false);
			}else {
				DialogUtils.ToastShow(context, "请输入手机号");
			}
			break;

		case R.id.btn_next:
			String code = edt_register_pwd.getEditableText().toString().trim();
			if(!TextUtils.isEmpty(code)){
				// Only the code is sent. The phone number saved by the last get-code click is the
				// one stored if the check succeeds.
				login.checkVerificationCode(code);
			}else {
				DialogUtils.ToastShow(context, "请输入验证码");
			}
			break;
		}
	}
	
	/**
	 * With true, the view gets the red look and can be clicked again. With false, it turns grey,
	 * stops taking clicks and starts the countdown.
	 */
	private void updateGetCode(boolean isClick) {
		// 根据状态改变显示， 来表示不同的状态， 是否可以点击
		if (isClick) {
			tv_get_code.setClickable(true);
			tv_get_code.setTextColor(getResources().getColor(R.color.btn_red));
			tv_get_code.setBackgroundResource(R.drawable.bg_verification_red_line); 
		} else {
			tv_get_code.setClickable(false);
			tv_get_code.setBackgroundResource(R.drawable.bg_verification_gray_line);
			tv_get_code.setTextColor(getResources().getColor(R.color.txt_gray_shallow_color));
			this.startTimer();
		}
	}

	private void startTimer() {
		// An existing Timer is reused. The cancel paths set it to null, so the next countdown
		// creates a new Timer, because a cancelled Timer cannot schedule again.
		if (timer == null) {
			timer = new Timer();
		}
		 count = 60;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread and only reads count. Trace: the first tick sends
				// 1 with count 60, and later ticks continue until count reaches 0. The tick after
				// that, about 60 seconds in, cancels the timer and sends 2 to reset the view.
				if (count > 0) {
					mHandler.sendEmptyMessage(1);
				}else {
					if (timer != null) {
						timer.cancel();
					}
					timer = null;
					mHandler.sendEmptyMessage(2);
				}
			}
		};
		// The first tick comes after 200 ms, then one every 1000 ms.
		timer.schedule(task, 200, 1000);
	}
	


	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:		// 倒计时状态
				// The post-decrement shows the current value before lowering it, so starting from
				// 60 the label reads 60, 59 … 1.
				tv_get_code.setText("还剩"+count--+"秒");
				break;
			case 2:
				tv_get_code.setText("获取验证码");
				updateGetCode(true); // 可以点击
				break;
			// Sent only from onMessageReceive after a successful code check.
			case 3:
				Intent intent = new Intent(context, ChangePasswordActivity.class);
				intent.putExtra("eventId", CommAction.LOGIN_REGISTER_SET_PWD);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the Timer thread from posting to mHandler after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... data) {
		super.onMessageReceive(sender, eventID, data);
		String codeStr = (String) data[0];
		int code = Integer.parseInt(codeStr);
		String resutl = (String) data[1];
		switch (eventID) {
		case CommAction.LOGIN_GET_VERIFICATION_CODE:
			if(200!=code){
				// Acts only while a countdown is running. Message 2 restores the label and makes
				// the get-code view clickable again.
				if(timer!=null){
					timer.cancel();
					timer = null;
					mHandler.sendEmptyMessage(2);
				}
			}
			DialogUtils.ToastShow(context, resutl);
			break;
		case CommAction.LOGIN_CHECK_VERIFICATION_CODE:
			if(200==code){
				// The phone number goes into the shared CommData.userName before the next screen
				// opens.
				CommData.userName = phone;
				mHandler.sendEmptyMessage(3);
			}else {
				DialogUtils.ToastShow(context, resutl);
			}
			break;
		}
	}

}
