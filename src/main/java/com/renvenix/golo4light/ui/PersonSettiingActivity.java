/*
 * Shows the signed-in user's profile with avatar, name, phone and gender, first from the copy
 * stored in SharedPreferences and then from a fresh MainLogic request made on every resume. A 200
 * reply is written back to preferences, parsed into a User, and the UI is redrawn through
 * mHandler. The name and sex rows open separate editing screens, and the refetch in onResume
 * brings their changes in on return.
 */
package com.renvenix.golo4light.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.bean.User;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.SharedPreferencesUtil;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.zb.R;

/**
 * 个人资料
 */
public class PersonSettiingActivity extends BaseActivity
{
	private ImageView iv_person_icon;
	private TextView tv_person_name,tv_person_telephone,tv_person_sex;
	
	private MainLogic mainLogic;
	private User user;
	private FinalBitmap finalBitmap;
	Drawable drawable;
	private String[] usernamepwd;
	/**
	 * Message 1 reruns updataUI on the thread that created the activity, whichever thread
	 * onMessageReceive was called on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updataUI();
				break;
			default:
				break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView(R.string.mine_person_set_title,R.layout.activity_person);
		mainLogic=MainLogic.getInstance(context);
		addListener(mainLogic, CommAction.MAIN_GET_USER_INFOR);
		initViews();
		// initViews runs first because initData ends by calling updataUI, which writes into those
		// views.
		initData();
		
	}
	
	private void initViews()
	{
		iv_person_icon=(ImageView)findViewById(R.id.iv_person_icon);
		tv_person_name=(TextView)findViewById(R.id.tv_person_name);
		tv_person_telephone=(TextView)findViewById(R.id.tv_person_telephone);
		tv_person_sex=(TextView)findViewById(R.id.tv_person_sex);
		findViewById(R.id.rl_person_icon).setOnClickListener(this);
		findViewById(R.id.rl_person_name).setOnClickListener(this);
		findViewById(R.id.rl_person_telephone).setOnClickListener(this);
		findViewById(R.id.rl_person_sex).setOnClickListener(this);
	}
	
	private void initData()
	{
		// The stored user may be null, in which case updataUI leaves the views untouched until the
		// server reply arrives.
		user = SharedPreferencesUtil.getInstance(context).getUserInfors();
		usernamepwd = SharedPreferencesUtil.getInstance(context).getUserNamePassword();
		finalBitmap = FinalBitmap.getInstance(context);
		finalBitmap.setSetSrcFlag(false);
		// The same drawable is passed as both fallback images when the avatar is loaded.
		drawable = context.getResources().getDrawable(R.drawable.zjb_mrqd);
		updataUI();
	}
	
	private void updataUI() {
		if (user != null) {
			// 头像
			if (!TextUtils.isEmpty(user.getHead())) {
				finalBitmap.display(iv_person_icon, user.getHead(), drawable, drawable);
			}
			tv_person_name.setText(user.getUsername());
			// Nickname is shown when non-empty, and the username otherwise.
			if(!TextUtils.isEmpty(user.getNickname())){
				tv_person_name.setText(user.getNickname());
			}else {
				tv_person_name.setText(user.getUsername());
			}
			// The phone falls back to the first entry of the saved username and password pair when
			// the profile has no mobile.
			if(!TextUtils.isEmpty(user.getMobile())){
				tv_person_telephone.setText(user.getMobile());
			}else if(!TextUtils.isEmpty(usernamepwd[0])){
				tv_person_telephone.setText(usernamepwd[0]);
			}
			tv_person_sex.setText(user.getGender());
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Refetching on each resume lets edits made in NameChoiceActivity or SexChoiceActivity
		// show when the user comes back.
		mainLogic.getUserInfor();
	};
	
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.rl_person_name:
			startActivity(new Intent(context, NameChoiceActivity.class));
			break;
		case R.id.rl_person_sex:
			startActivity(new Intent(context, SexChoiceActivity.class));
			break;

		default:
			break;
		}
	}
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// args[0] is the code string and args[1] is the body, as in the other MainLogic callbacks.
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		String result = (String) args[1];
		switch (eventID) {
		case CommAction.MAIN_GET_USER_INFOR:
			if (code == 200) {
				// The raw JSON is saved before parsing, so the next launch starts from this copy.
				SharedPreferencesUtil.getInstance(context).saveUserInfor(result);
				user = JSON.parseObject(result, User.class);
				mHandler.sendEmptyMessage(1);
			} else {
				// On a non-200 code the body text itself is shown as the toast message.
				DialogUtils.ToastShow(context, result);
			}
			break;
		default:
			break;
		}
	}
}
