/*
 * Lets the user type feedback, send it through MainLogic, and handle the MAIN_USER_FEED_BACK
 * reply. onCreate registers the activity for that event before any click can send a request.
 * onClick trims the text and calls getFeedBack only when the text is non-empty; otherwise it shows
 * a toast. onMessageReceive parses the reply code, closes the screen on 200 and shows the reply
 * message in every case.
 */
package com.renvenix.golo4light.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.GoloActivityManager;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;

public class QuestionSubmitActivity extends BaseActivity{
	
	private Button btn_submit;
	private String content;
	private MainLogic mainLogic;
	private EditText et_content;
	private String version;
	String contentStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.setting_yjfk_title, R.layout.activity_question_submit);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		et_content = (EditText)findViewById(R.id.et_content);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// The version code is kept as a string and sent with each feedback request.
		version = Utils.getVersionCode(context)+"";
		mainLogic = MainLogic.getInstance(context);
		addListener(mainLogic, CommAction.MAIN_USER_FEED_BACK);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
	case R.id.btn_submit:
		contentStr = et_content.getEditableText().toString().trim();
		if(!TextUtils.isEmpty(contentStr)){
			// The second argument is always "0". The reply comes back later through
			// onMessageReceive, not as a return value.
			mainLogic.getFeedBack(contentStr, "0", version);
		}else {
			DialogUtils.ToastShow(context, "先说点什么吧...");
		}
		break;
		}
		
	}
	
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... data) {
		super.onMessageReceive(sender, eventID, data);
		// Expects data[0] to be the reply code as a decimal string and data[1] the message.
		// Parsing happens before the event switch, so it applies to every event this activity
		// receives.
		String codeStr = (String) data[0];
		int code = Integer.parseInt(codeStr);
		String result = (String) data[1];
		switch (eventID) {
		case CommAction.MAIN_USER_FEED_BACK:
			if(code==200){
				// On success GoloActivityManager finishes its current activity, and the toast
				// below still shows the server message.
				GoloActivityManager.create().finishActivity();
			}
			DialogUtils.ToastShow(context, result);
			break;
		}
	}
	
	
	
}
