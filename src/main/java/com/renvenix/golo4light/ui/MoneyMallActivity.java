/*
 * Shows the user's coin balance and the list of goods that coins can buy. `initUI` sends two
 * requests, 2001 for the balance and 2002 for the goods. `onAccept` parses each reply, storing the
 * balance in `money` and appending the goods to `list` for the adapter. Tapping a good opens
 * `GiftInfoActivity` with its fields and the balance as text. The right header button opens the
 * user's exchanges, or the login screen when no user id is set.
 */
package com.renvenix.golo4light.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.LoginActivity;
import com.renvenix.golo4light.adapter.MoneyMallAdapter;
import com.renvenix.golo4light.model.GoldenMall;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币商城
 */

public class MoneyMallActivity extends BaseActivity implements View.OnClickListener {

	/** 头部布局 */
	private Button header_left;
	private Button header_right;
	private TextView header_title;
	/** 我的金币数 */
	private TextView tv_my_gold;
	/** 金币商城列表 */
	private ListView lv_moneymall;

	private List<GoldenMall> list;
	private MoneyMallAdapter adapter;
	
	/**
	 * Balance from the 2001 reply; it stays 0 until that reply arrives.
	 */
	private int money;
	private int express;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.money_mall_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle();
		tv_my_gold = (TextView) findViewById(R.id.tv_my_gold);

		lv_moneymall = (ListView) findViewById(R.id.lv_moneymall);
		list = new ArrayList<GoldenMall>();
		adapter = new MoneyMallAdapter(context, lv_moneymall, list);
		lv_moneymall.setAdapter(adapter);

		routeAction("mod=card&code=getgold&uid=" + CommData.UID,
				2001);//我的金币
		routeAction("mod=card&code=gold",
				2002);//商城列表
	}

	@Override
	public void initEvent() {
		super.initEvent();
		lv_moneymall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(context,GiftInfoActivity.class);
				// The tapped row's position indexes `list` directly, and its fields are copied
				// into the extras.
				GoldenMall 	temp= list.get(arg2);
				intent.putExtra("id", temp.getId());
				intent.putExtra("header",temp.getHeader());
				intent.putExtra("title", temp.getTitle());
				intent.putExtra("info", temp.getInfo());
				intent.putExtra("get_info", temp.getGetInfo());
				// If the row is tapped before the balance arrives, this reads "我有0币".
				intent.putExtra("my_money", "我有"+money+"币");
				startActivity(intent);
			}
		});
	}

	/**
	 * 头部布局
	 */
	private void initTittle() {
		header_left = (Button) findViewById(R.id.header_left);
		// The back button's clicks go to this activity's `onClick`, which finishes it.
		header_left.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_title);
		header_right = (Button) findViewById(R.id.header_right);
		header_title.setText("金币商城");
		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.back);
		header_right.setText("我的兑换");
		registClickEvent(header_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			// A user id above 0 counts as logged in; otherwise the login screen opens instead.
			if(CommData.UID>0){
				goToActivity(MyExchangeActivity.class);				
			}else{
				goToActivity(LoginActivity.class);
			}
			break;
		}
	}

	@Override
	public void onAccept(ByteModel message) {
		super.onAccept(message);
		if (message.getAction() == CommAction.ROUTE) {
			if (message.getIndex() == 2001) {// 我的金币返回
				println("我的金币：" + message.getContentStr());
				JSONObject json = message.getContentJSON();
				try {
					// Both a true "status" and a "recv" code of 200 are needed; otherwise the
					// shown balance is left as it was.
					if (json.has("status")
							&& json.getBoolean("status")) {
						json = json.getJSONObject("recv");
						if (json.has("code") && json.getInt("code") == 200) {
							// The same "result" is read as an int for `money` and as text for
							// display.
							money = json.getInt("result");
							tv_my_gold.setText(json.getString("result"));
						}
					}
				} catch (JSONException e) {
					LogUtil.addExceptionLog("MoneyMallActivity.onAccept1", e);
				}
			} else if (message.getIndex() == 2002) {// 商城列表返回
				println("商城列表：" + message.getContentStr());
				JSONObject json = message.getContentJSON();
				JSONObject temp = null;
				try {
					if (json.has("status")&& json.getBoolean("status")) {
						json = json.getJSONObject("recv");
						if (json.has("code") && json.getInt("code") == 200) {
							json = json.getJSONObject("result");
							// A "count" of 0 skips parsing; otherwise the loop runs over the
							// array's actual length, not over "count".
							int size = json.getInt("count");
							if (size > 0) {
								JSONArray ja = json.getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									temp = ja.getJSONObject(i);
									GoldenMall gm = new GoldenMall();
									gm.setId(temp.getInt("id"));
									gm.setHeader(temp.getString("img"));
									gm.setTitle(temp.getString("title"));
									// With score 100 and express 10, this shows "100金币兑换" and
									// `setGetInfo` gives "兑换：需要100币+10币快递".
									gm.setMoney(temp.getInt("score") + "金币兑换");
									gm.setInfo(temp.getString("discribe"));
									gm.setGetInfo("兑换：需要" + temp.getInt("score")
											+ "币+" + temp.getInt("express")
											+ "币快递");
									// Each 2002 reply appends to `list` without clearing it first.
									list.add(gm);
								}
								adapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					LogUtil.addExceptionLog("MoneyMallActivity.onAccept2", e);
				}
			}
		}
	}
}
