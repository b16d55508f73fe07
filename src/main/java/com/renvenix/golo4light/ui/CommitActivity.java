/*
 * Screen for submitting a star rating and a text comment for the item whose id comes in the
 * intent's "id" extra. onCreate registers with the shared MainLogic for the submit event. The
 * submit button calls sendCommit, which sends the request and shows a loading dialog.
 * onMessageReceive turns a 200 reply into a handler message that closes the dialog, sets result 1
 * and finishes the screen.
 */
package com.renvenix.golo4light.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.GoloActivityManager;
import com.renvenix.golo4light.zb.R;

public class CommitActivity extends BaseActivity {

	private String content;
	private MainLogic mainLogic;
	private float RattingNum = 0.0F;
	private RatingBar room_ratingbar;
	private EditText et_content;
	private String id;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.coupon_commit_title, R.layout.activity_commit);
		mainLogic = MainLogic.getInstance(context);
		addListener(mainLogic, CommAction.DISCOUNT_DETAILS_COMMIT_SUBMIT);
		activity = this;
		initViews();
	}

	/**
	 * 提交评论
	 */
	public void sendCommit() {
		content = et_content.getText().toString();
		RattingNum = room_ratingbar.getRating();
		// An empty comment sends nothing and only shows a toast; a rating alone is not enough.
		if (!TextUtils.isEmpty(content)) {
			// The rating is sent as text: 3.5 stars gives "3.5" and 4 stars gives "4.0".
			mainLogic.sendDiscountCommit(id, content, RattingNum + "");
			startLoadDialog("提交中");
		} else {
			DialogUtils.ToastShow(activity, "请先输入评价");
		}
	}

	/**
	 * 初始化控件 1.初始化星级
	 */
	private void initViews() {

		id = getIntent().getStringExtra("id");
		room_ratingbar = (RatingBar) this.findViewById(R.id.room_ratingbar);
		et_content = (EditText) this.findViewById(R.id.et_content);
		et_content.setOnClickListener(this);
		findViewById(R.id.btn_commit_submit).setOnClickListener(this);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof MainLogic) {
			String code = (String) args[0];
			// args[0] must be a numeric string, since parseInt throws on anything else.
			int codez = Integer.parseInt(code);// 转成int的code
			String msg = (String) args[1];
			if (eventID == CommAction.DISCOUNT_DETAILS_COMMIT_SUBMIT) {
				// Only code 200 has a case, so other codes take no action in this method.
				switch (codez) {
				case 200:// 提交成功
					mHandler.sendEmptyMessage(1);
					DialogUtils.ToastShow(context, "评论提交成功");
					break;
				}
			}
		}
	}

	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the activity,
	 * and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissDialog();
				// Result code 1 tells the activity that started this one that the submit
				// succeeded.
				activity.setResult(1);
				GoloActivityManager.create().finishActivity();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_commit_submit) {
			sendCommit();
		} else if (v.getId() == R.id.et_content) {
			et_content.setHint("");
		}
	}

}
