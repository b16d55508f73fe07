/*
 * Runs one of three password flows chosen by the "eventId" intent extra: it picks the title and
 * the field layout, checks the typed passwords on submit and sends them through the shared
 * LoginLogic. Replies arrive later in onMessageReceive, which reads the pwd and newPwd fields
 * saved at submit time, so those fields tie each request to its result. A successful set-password
 * reply chains into a login with CommData.userName. A successful modify reply saves the password
 * or navigates, then closes the screen through GoloActivityManager.
 */
package com.renvenix.golo4light.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class ChangePasswordActivity extends BaseActivity {
	private LoginLogic login;
	private int eventId = 0;//1-找回密码  2-修改密码  3-设置密码
	
	private EditText edt_pwd1,edt_pwd2;
	private Button btn_submit_pwd;
	private LinearLayout ll_edt2;
	private ImageView iv_show_pwd1,iv_show_pwd2;
	private View v_bottom_line;
	/**
	 * Each flag is false until the first toggle; setPassWordVisiable reads its flag to choose the
	 * next input type and icon.
	 */
	private boolean flag1 = false,flag2 = false;
	/**
	 * Last submitted values, kept so onMessageReceive can store them once the server confirms.
	 */
	String pwd,newPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventId = getIntent().getIntExtra("eventId", 0);
		// eventId 0, or any value other than 1 to 3, reaches none of these branches, so initView
		// is not called for it.
		if(eventId ==1){
			initView(R.string.setting_find_pwd,R.layout.activity_change_password);
		}else if(eventId ==2){
			initView(R.string.setting_xgmm,R.layout.activity_change_password);
		}else if(eventId ==3){
			initView(R.string.setting_set_pwd,R.layout.activity_change_password);
		}
		login = LoginLogic.getInstance(context);
		// Subscribes to three LoginLogic events; the switch in onMessageReceive below handles only
		// the set-password and modify-password ones, so LOGIN_RESULT replies from the chained
		// login fall to its default branch.
		addListener(login,CommAction.LOGIN_REGISTER_SET_PWD,CommAction.LOGIN_RESULT,CommAction.LOGIN_MODIFY_PWD);
		initViews();
	}

	private void initViews() {
		edt_pwd1 = (EditText) this.findViewById(R.id.edt_pwd1);
		edt_pwd2 = (EditText) this.findViewById(R.id.edt_pwd2);
		v_bottom_line = this.findViewById(R.id.v_bottom_line);
		btn_submit_pwd = (Button) this.findViewById(R.id.btn_submit_pwd);
		iv_show_pwd1 = (ImageView) this.findViewById(R.id.iv_show_pwd1);
		iv_show_pwd2 = (ImageView) this.findViewById(R.id.iv_show_pwd2);
		 iv_show_pwd1.setOnClickListener(this);
		 iv_show_pwd2.setOnClickListener(this);
		ll_edt2 = (LinearLayout) this.findViewById(R.id.ll_edt2);
		findViewById(R.id.btn_submit_pwd).setOnClickListener(this);
		// Set-password needs only one entry, so the second row and its divider are hidden and
		// field 1 holds the new password.
		if(eventId == 3){
			ll_edt2.setVisibility(View.GONE);
			v_bottom_line.setVisibility(View.GONE);
			edt_pwd1.setHint(R.string.setting_input_pwd);
			btn_submit_pwd.setText(R.string.setting_confrim);
		}else if(eventId == 2){
			edt_pwd1.setHint("请输入原密码");
			edt_pwd2.setHint("请输入新密码");
		}
		edt_pwd1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String s1 = edt_pwd1.getText().toString().trim();
				String stringFilter = Utils.stringFilter(s1);
				if(!s1.equals(stringFilter)){
					edt_pwd1.setText(stringFilter);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		edt_pwd2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String s1 = edt_pwd2.getText().toString().trim();
				String stringFilter = Utils.stringFilter(s1);
				if(!s1.equals(stringFilter)){
					edt_pwd2.setText(stringFilter);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
	}
	/**
	 * typeId picks which field and flag to toggle (1 or 2; any other value does nothing). Trace
	 * with flag1 false: the input becomes a visible password, the icon becomes dl_xs_password and
	 * flag1 turns true; the next click restores the hidden type with dl_yc_password and sets flag1
	 * back to false.
	 */
	private void setPassWordVisiable(int typeId,EditText edt,ImageView iv) {
		if(typeId == 1){
			edt.setInputType(flag1?(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD):(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
			iv.setImageDrawable(!flag1?resources.getDrawable(R.drawable.dl_xs_password):resources.getDrawable(R.drawable.dl_yc_password));
			if(flag1){
				flag1 = false;
			}else{
				flag1 = true;
			}
		}else if(typeId == 2){
			edt.setInputType(flag2?(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD):(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
			iv.setImageDrawable(!flag2?resources.getDrawable(R.drawable.dl_xs_password):resources.getDrawable(R.drawable.dl_yc_password));
			if(flag2){
				flag2 = false;
			}else{
				flag2 = true;
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_show_pwd1://显示密码
			setPassWordVisiable(1,edt_pwd1,iv_show_pwd1);
			break;
		case R.id.iv_show_pwd2://显示密码
			setPassWordVisiable(2,edt_pwd2,iv_show_pwd2);
			break;
		case R.id.btn_submit_pwd:
			pwd = edt_pwd1.getEditableText().toString().trim();
			// pwd comes from trim(), so it is never null; fewer than 6 characters, empty included,
			// stops the submit in every flow.
			if(pwd==null||pwd.equals("")||pwd.length()<6){
				DialogUtils.ToastShow(context, "请输入至少6位密码");
				break;
			}
			if(eventId == 3){
				if(!TextUtils.isEmpty(pwd)){
					login.setUserPwd(pwd);
				}else{
					DialogUtils.ToastShow(context, "请输入密码");
				}
			}else if(eventId == 1){//找回密码
				// In find-password both fields hold the new password, so both must reach 6
				// characters and match before modifyPwd is called with "0".
				newPwd = edt_pwd2.getEditableText().toString().trim();
				if(newPwd==null||newPwd.equals("")||newPwd.length()<6){
					DialogUtils.ToastShow(context, "请输入至少6位密码");
					break;
				}
				if(!pwd.equals(newPwd)){
					DialogUtils.ToastShow(context, "请确认两次输入密码是否一致");
					break;
				}
				if(!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(newPwd)){
					login.modifyPwd("0", pwd, newPwd);
				} 
			}else if(eventId ==2){//修改密码
				// In modify-password field 1 is the old password (see its hint), so the two fields
				// are not compared; modifyPwd gets "1" with the old and new passwords.
				newPwd = edt_pwd2.getEditableText().toString().trim();
				if(newPwd==null||newPwd.equals("")||newPwd.length()<6){
					DialogUtils.ToastShow(context, "请输入至少6位密码");
					break;
				}
				if(!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(newPwd)){
					login.modifyPwd("1", pwd, newPwd);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// Each reply carries a numeric status string in args[0] and a message in args[1];
		// Integer.parseInt throws NumberFormatException if args[0] is not a number.
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		String result = (String) args[1];
		switch (eventID) {
		case CommAction.LOGIN_REGISTER_SET_PWD:
			if (200 == code) {
				// pwd is the value sent at submit; it becomes the session password and is used at
				// once for an automatic login when a user name is known.
				CommData.userPwd = pwd;
				if(!TextUtils.isEmpty(CommData.userName)&&!TextUtils.isEmpty(CommData.userPwd)){
					login.login(CommData.userName, CommData.userPwd);
				}
			}else{
				DialogUtils.ToastShow(context, result);
			}
			break;
		case CommAction.LOGIN_MODIFY_PWD:
			// The server message is shown for every modify reply, whether it succeeded or not.
			DialogUtils.ToastShow(context, result);
			if (200 == code) {
				// Modify keeps the user signed in, so it saves newPwd to memory and preferences
				// and just closes; the find-password path opens MainActivity before closing.
				if(eventId ==2){
					CommData.userPwd = newPwd;
					SharedPreferencesUtil.getInstance(context).saveUserPassword(newPwd);
					GoloActivityManager.create().finishActivity(this);
				}else{
					startActivity(new Intent(context,MainActivity.class));
					GoloActivityManager.create().finishActivity(this);
				}
				
			}
			break;
		default:
			break;
		}
	}
}
