/*
 * A dialog-style screen that confirms exchanging a coupon. initUI fills the labels from the
 * launching intent's extras and reads card_id. Pressing confirm sends a convert route request
 * tagged with this layout's id, and onAccept picks out the reply by that same tag, shows the
 * server's result text and closes the screen. A missing or non-positive card_id only shows a
 * failure toast.
 */
package com.renvenix.golo4light.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.zb.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券兑换对话框
 */
public class CheapInfoGetGiftPopupWindow extends BaseActivity {

	private Button btn_yes, btn_cancel;
	private int cardId;// 优惠券id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place for any view lookup
		// the base setup performs.
		setContentView(R.layout.cheap_info_alert_dialog);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		Intent inent = getIntent();
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		tv_money.setText(inent.getStringExtra("money"));
		TextView tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_cost.setText(inent.getStringExtra("cost"));
		TextView tv_custom_name = (TextView) findViewById(R.id.tv_custom_name);
		tv_custom_name.setText(inent.getStringExtra("custom"));
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(inent.getStringExtra("time"));
		TextView tv_money_num = (TextView) findViewById(R.id.tv_money_num);
		tv_money_num.setText(inent.getStringExtra("num"));
		// Defaults to 0 when the extra is absent, and the confirm handler treats that value as
		// invalid.
		cardId = getIntent().getIntExtra("card_id", 0);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		btn_yes.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_yes:// 确定
			if (cardId > 0) {
				// The layout id doubles as the request tag that onAccept matches.
				routeAction("mod=card&code=convert&aid=" + cardId,
						R.layout.cheap_info_alert_dialog);
			} else {
				showToast("兑换失败");
			}
			break;
		case R.id.btn_cancel:// 取消
			finish();
			break;
		}
	}

	@Override
	public void onAccept(ByteModel byteModel) {
		super.onAccept(byteModel);
		// The screen closes after any matching reply, even when the JSON cannot be read; both code
		// branches show the server's result text.
		if (byteModel.getAction() == CommAction.ROUTE
				&& byteModel.getIndex() == R.layout.cheap_info_alert_dialog) {
			try {
				JSONObject rs = byteModel.getContentJSON().getJSONObject(
						"recv");
				if (rs.getInt("code") == 200) {
					showToast(rs.getString("result"));
				} else {
					showToast(rs.getString("result"));
				}
			} catch (JSONException e) {
				LogUtil.addExceptionLog("CheapInfoGetGiftPopupWindow.onAccept",
						e);
			}
			finish();
		}
	}

}
