/*
 * Shows the signed-in user's profile values from CommData and lets the user change one field at a
 * time through a single in-page dialog, ll_bg. Each doFix method opens that dialog for one field:
 * it sets flag and picks which inputs are visible. The OK button builds a FIX_MY_INFO request for
 * the field that flag names. When the reply's status is true, onAccept copies the new value into
 * CommData and into the matching label. onAccept reads flag, content and sex when the reply
 * arrives, so they must still describe the edit that was last sent.
 */
package com.renvenix.golo4light.ui.mybox;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.SharedPreferencesUtil;
import com.renvenix.golo4light.zb.R;

/**
 * 我的盒子个人信息
 */

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_address, tv_username,tv_nickname, tv_phone, tv_sex;
	private EditText et_content, et_check_code;
	private LinearLayout ll_bg,ll_check_code;
	private TextView tv_dialog_title, tv_dialog_info;
	private RadioGroup group;
	private int flag; // 1为用户名,2为昵称,3为手机号,4为性别
	private SharedPreferencesUtil sharedPreferencesUtil;
	/**
	 * Gender chosen in the radio group, or the stored gender when the gender dialog opens. A
	 * non-null value routes the OK button to the gender request.
	 */
	private String sex;
	private Button btn_check_code;
	/**
	 * Trimmed input from the last OK or code click. onAccept stores it in CommData when the change
	 * succeeds.
	 */
	String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mybox_myinfo_activity);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initUI() {
		super.initUI();
		initTittle();
		tv_dialog_info = (TextView) findViewById(R.id.tv_dialog_info);
		ll_check_code = (LinearLayout) findViewById(R.id.ll_check_code);
		tv_dialog_info.setVisibility(View.GONE);
		ll_check_code.setVisibility(View.GONE);
		btn_check_code = (Button) findViewById(R.id.btn_check_code);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		
		group = (RadioGroup) findViewById(R.id.radioGroup);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		sharedPreferencesUtil = new SharedPreferencesUtil(context);
		// Profile values that are missing show placeholder text instead of null.
		tv_username.setText(CommData.USERNAME == null ? "匿名"
				: CommData.USERNAME);
		tv_nickname.setText(CommData.NICKNAME == null ? "匿名"
				: CommData.NICKNAME);
		tv_phone.setText(CommData.PHONE == null ? "无" : CommData.PHONE);
		tv_sex.setText(CommData.SEX == null ? "未知" : CommData.SEX);
		et_content = (EditText) findViewById(R.id.et_content);

	}

	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(R.id.btn_cancel);
		registClickEvent(R.id.btn_ok);
		registClickEvent(btn_check_code);
		
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// The checked button's trimmed text becomes sex, which the OK handler later maps
				// to a gender code.
				int radioButtonId = arg0.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) context
						.findViewById(radioButtonId);
				showToast("您的性别是：" + rb.getText());
				sex = rb.getText().toString().trim();
			}
		});

	}

	/**
	 * Shows the back button, which is wired to this activity's onClick where it finishes the
	 * screen. It also sets the title and hides the right header button.
	 */
	private void initTittle() {
		Button header_left = (Button) findViewById(R.id.header_left);
		TextView header_title = (TextView) findViewById(R.id.header_title);
		Button header_right = (Button) findViewById(R.id.header_right);

		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.back);
		header_left.setOnClickListener(this);

		header_title.setText(R.string.myinfo_title);
		header_right.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.btn_cancel:
			ll_bg.setVisibility(View.GONE);
			break;
		case R.id.btn_ok:
			content = et_content.getText().toString().trim();
			// Text edits and gender edits are told apart by sex, not by flag, because the text
			// dialogs clear sex when they open. Empty text is rejected before any request is sent.
			if (sex == null) {
				if ("".equals(content)) {
					showToast("内容不能为空！");
					break;
				}
				if (flag == 1) { // 用户名
					// Each request repeats the current login name and password. Values are
					// URL-encoded so that characters such as & or = in the input cannot split the
					// query.
					sendInfo(CommAction.FIX_MY_INFO, "username=" + Uri.encode(content)
							+ "&login_key=" + Uri.encode(CommData.USERNAME) + "&password="
							+ Uri.encode(CommData.PASSWORD));
				} else if (flag == 2) {
					sendInfo(CommAction.FIX_MY_INFO, "nickname="
							+ Uri.encode(content) + "&login_key=" + Uri.encode(CommData.USERNAME)
							+ "&password=" + Uri.encode(CommData.PASSWORD));

				} else if (flag == 3) {
					// A phone change also needs the SMS code requested through btn_check_code, and
					// nothing is sent without it.
					String check_code = et_check_code.getText().toString().trim();
					if("".equals(check_code)){
						showToast("请输入验证码");
						break;
					}
					sendInfo(CommAction.FIX_MY_INFO, "mobile=" + Uri.encode(content)
							+ "&login_key=" + Uri.encode(CommData.USERNAME) + "&password="
							+ Uri.encode(CommData.PASSWORD) +"&vcode=" + Uri.encode(check_code));
				}

			} else {
				if(flag == 4){
					// Gender is sent as a code: the text 女 becomes 0 and any other selected text
					// becomes 1.
					sendInfo(CommAction.FIX_MY_INFO, "gender=" + ("女".equals(sex) ? "0" :"1")
							+ "&login_key=" + Uri.encode(CommData.USERNAME) + "&password="
							+ Uri.encode(CommData.PASSWORD));					
				}
			}
			break;
		case R.id.btn_check_code :
			content = et_content.getText().toString().trim();
			if("".equals(content)){
				showToast("请输入手机号");
				break;
			}
			// Uses the same endpoint as the phone change but without vcode. The extra index lets
			// onAccept tell this reply apart from a submit.
			sendInfo(CommAction.FIX_MY_INFO, "mobile=" + Uri.encode(content)
					+ "&login_key=" + Uri.encode(CommData.USERNAME) + "&password="
					+ Uri.encode(CommData.PASSWORD),R.id.btn_check_code);
			break;
		}
	}
	@Override
	public void onAccept(ByteModel bm) {
		super.onAccept(bm);
		if (bm.getAction() == CommAction.FIX_MY_INFO) {
			LogUtil.println(bm.getContentStr());
			// A successful code request only shows a toast and keeps the dialog open for typing
			// the code. A failed code request falls into the else branch, is reported as a failed
			// change, and closes the dialog.
			if(bm.getJSON4Boolean("status", false) && bm.getIndex() == R.id.btn_check_code){
				showToast("已经请求短信验证码");
			}else{
				if (bm.getJSON4Boolean("status", false)) {
					showToast("修改成功");
					if (flag == 1) { // 用户名
						// Changing USERNAME also changes the login_key sent with every later
						// request.
						CommData.USERNAME = content;
						tv_username.setText(CommData.USERNAME == null ? "匿名"
								: CommData.USERNAME);
					} else if (flag == 2) {
						CommData.NICKNAME = content;
						tv_nickname.setText(CommData.NICKNAME == null ? "匿名"
								: CommData.NICKNAME);
					} else if (flag == 3) {
						CommData.PHONE = content;
						tv_phone.setText(content);
					} else if (flag == 4) {
						CommData.SEX = sex;
						tv_sex.setText(CommData.SEX == null ? "未知"
								: CommData.SEX);
					}
				} else {
					showToast("修改失败");
				}
				// Cleared after each submit reply, so the next text dialog does not take the
				// gender branch.
				sex = null;
				LogUtil.println("修改个人信息：" + bm.getContentStr());
				ll_bg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Closes the edit dialog without sending anything and without resetting flag or the inputs.
	 */
	public void doClickBg(View v) {
		ll_bg.setVisibility(View.GONE);
	}

	public void doFixUserName(View v) {
		tv_dialog_info.setVisibility(View.GONE);
		ll_check_code.setVisibility(View.GONE);
		sex = null;
		tv_dialog_title.setText("修改用户名");
		ll_bg.setVisibility(View.VISIBLE);
		flag = 1;
		et_content.setVisibility(View.VISIBLE);
		group.setVisibility(View.GONE);
	}

	public void doFixNickname(View v) {
		tv_dialog_info.setVisibility(View.GONE);
		ll_check_code.setVisibility(View.GONE);
		sex = null;
		tv_dialog_title.setText("修改昵称");
		ll_bg.setVisibility(View.VISIBLE);
		flag = 2;
		et_content.setVisibility(View.VISIBLE);
		group.setVisibility(View.GONE);
	}

	/**
	 * Only the phone dialog shows the verification-code row and its hint.
	 */
	public void doFixPhone(View v) {
		tv_dialog_info.setVisibility(View.VISIBLE);
		ll_check_code.setVisibility(View.VISIBLE);
		sex = null;
		tv_dialog_title.setText("修改手机号");
		ll_bg.setVisibility(View.VISIBLE);
		flag = 3;
		et_content.setVisibility(View.VISIBLE);
		group.setVisibility(View.GONE);
	}

	/**
	 * Starts from the stored gender, so if it is set, OK submits it even when no button has been
	 * checked.
	 */
	public void doFixSex(View v) {
		tv_dialog_info.setVisibility(View.GONE);
		ll_check_code.setVisibility(View.GONE);
		sex = CommData.SEX;
		tv_dialog_title.setText("修改性别");
		ll_bg.setVisibility(View.VISIBLE);
		et_content.setVisibility(View.GONE);
		group.setVisibility(View.VISIBLE);
		flag = 4;
	}
}
