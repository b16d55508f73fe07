/*
 * A screen for giving a coupon to a friend, either directly by phone number or user name, or by
 * sharing a link through WeChat or QQ. initUI reads card_id and the share url from the intent and
 * requests a user token with the stored credentials. A direct give sends a do_give route request
 * tagged with this layout's id. A share reports its outcome through actionListener to handler,
 * which on success sends a do_give request with the share type under a separate tag. onAccept
 * tells the replies apart by action and tag.
 */
package com.renvenix.golo4light.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.ui.CheapInfoCommentActivity;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.ShareUtil;
import com.renvenix.golo4light.util.SharedPreferencesUtil;
import com.renvenix.golo4light.zb.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送优惠券给好友的对话框
 */
public class CheapInfoGiveFriendPopupWindow extends BaseActivity implements
		View.OnClickListener {

	private Button btn_yes;
	private EditText et_toname;
	private Button btn_cancel;
	private int cardId;// 优惠券id
	private LinearLayout ll_setting;
	private String token;
	private SharedPreferencesUtil preferencesUtil;
	private String url;
	private int id;
	private String title = "好友赠送给您一张优惠券";
	private String phone;
	private int gtype;
	private boolean isGived = false;

	/**
	 * The share callbacks only post codes, 1 for error, 2 for success and 3 for cancel; the toasts
	 * and the follow-up request happen in handler.
	 */
	private PlatformActionListener actionListener = new PlatformActionListener() {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.sendEmptyMessage(3);
		}
	};

	/**
	 * As a field, the handler is created along with the activity, so its messages run on that
	 * thread's looper whichever thread sends them.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast("赠送失败");
				break;
			case 2:
				showToast("赠送成功");
				// Reports a share-based give: gtype is 2 for WeChat or 3 for QQ as set in onClick,
				// and onAccept matches the reply by cheapInfoGiveFriendPopupWindow_give.
				routeAction("mod=card&code=do_give&id=" + id + "&gtype="+ gtype+ "&nickname=" + CommData.NICKNAME, CommData.cheapInfoGiveFriendPopupWindow_give);
				break;
			case 3:
				showToast("赠送取消");
				break;
			default:
				break;
			}
			// Runs for every message, including right after the success request is sent.
			finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cheap_info_give_friend_dialog);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initUI() {
		super.initUI();
		preferencesUtil=new SharedPreferencesUtil(context);
		et_toname = (EditText) findViewById(R.id.et_toname);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		cardId = getIntent().getIntExtra("card_id", 0);
		String infos[]=preferencesUtil.getUserNamePassword();
		// infos holds the stored login key at 0 and the password at 1; the password is URI-encoded
		// because it goes into a query string.
		sendInfo(CommAction.GET_USER_TOKEN,"login_key="+infos[0]+"&password="+Uri.encode(infos[1]));
		url = getIntent().getStringExtra("url");
		// Reads the same extra as cardId; id feeds the share-based give request and cardId feeds
		// the direct one.
		id = getIntent().getIntExtra("card_id", 0);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		btn_yes.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		registClickEvent(R.id.iv_golo_bao);
		registClickEvent(R.id.iv_wechat);
		registClickEvent(R.id.iv_qq);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_yes:// 确定
			phone = et_toname.getText().toString().trim();
			// Only an empty entry is rejected here; any other text goes into the request as typed.
			if(phone.length()==0){
				showToast("手机号或用户名不合法！");
				return;
			}
			routeAction("mod=card&code=do_give&id=" + cardId + "&phone=" + phone + "&nickname=" + CommData.NICKNAME, R.layout.cheap_info_give_friend_dialog);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.iv_golo_bao:
			// Shows the input area for a direct give; choosing a share option hides it again.
			ll_setting.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_wechat:
			ll_setting.setVisibility(View.GONE);
			ShareUtil
					.share2weichat(
							context,
							title,
							"亲，我在大王车用里抽到一张优惠券，觉得你可能更需要它，我忍痛割爱了，你拿去享用吧！",
							url, actionListener);
			gtype = 2;
			isGived = true;
			break;
		case R.id.iv_qq:
			ll_setting.setVisibility(View.GONE);
			ShareUtil.share2qq(context, title, url, actionListener);
			gtype = 3;
			isGived = true;
			break;
		}
	}

	@Override
	public void onAccept(ByteModel byteModel) {
		super.onAccept(byteModel);
		// A direct-give reply also closes the coupon comment screen if one is open, then this
		// screen, even when the reply JSON cannot be read.
		if (byteModel.getAction() == CommAction.ROUTE
				&& byteModel.getIndex() == R.layout.cheap_info_give_friend_dialog) {
			try {
				JSONObject rs = byteModel.getContentJSON().getJSONObject(
						"recv");
				if (rs.getInt("code") == 200) {
					showToast(rs.getString("result"));
				} else {
					showToast(rs.getString("result"));
				}
			} catch (JSONException e) {
				LogUtil.addExceptionLog(
						"CheapInfoGetGiftPopupWindow.onAccept", e);
			}
			if (CheapInfoCommentActivity.getInstance() != null) {
				CheapInfoCommentActivity.getInstance().finish();
			}
			finish();
		}else if (byteModel.getAction() == CommAction.SEARCH_USER) {
			// A nickname in the reply means the user was found; the give then goes ahead by phone,
			// the same way the confirm button sends it.
			String nickname = byteModel.getJSON4String("nickname", null);
			if (nickname != null) {
				if (cardId > 0) {
					showToast("确定赠送");
					routeAction("mod=card&code=do_give&id=" + cardId + "&phone=" + phone + "&nickname=" + CommData.NICKNAME, R.layout.cheap_info_give_friend_dialog);
				} else {
					showToast("赠送失败");
				}
			} else {
				showToast("未找到该用户");
			}
		}else if (byteModel.getAction() != CommAction.GET_USER_TOKEN && byteModel.getAction() == CommAction.ROUTE
						&& byteModel.getIndex() == CommData.cheapInfoGiveFriendPopupWindow_give) {
			// Handles the reply to the share-based give, which is matched by its own tag rather
			// than the layout id.
			showToast("赠送完成");
			finish();
			
		}
	}

}
