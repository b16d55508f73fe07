/*
 * Shows the user's gold balance, a grid of web games and a pull-to-refresh list of gold records.
 * On create it requests the game list and the first 20 records, and on each resume it requests the
 * current gold count. Pulling down sends the newest record's dateline as maxtime, and new results
 * are put at the head of the list. Pulling up sends the oldest record's dateline as mintime, and
 * new results are added at the tail. flag holds back another record request until a reply arrives,
 * isClear picks between head and tail, and the pull indicator is closed after one second either
 * way.
 */
package com.renvenix.golo4light.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.GameAdapter;
import com.renvenix.golo4light.adapter.GoldDetailsAdapter;
import com.renvenix.golo4light.bean.GoldDetails;
import com.renvenix.golo4light.bean.User;
import com.renvenix.golo4light.bean.WebGame;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.SharedPreferencesUtil;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.zb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的金币
 */
public class GoldActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	// 兑换
	private TextView tv_gold_exchange;
	private TextView tv_gold_num;
	private PullToRefreshListView listView;
	private List<GoldDetails> details = null;
	private GoldDetailsAdapter adapter;
	private MainLogic mainLogic;
	private GameAdapter gameAdapter;
	private User user;
	private List<WebGame> gameList = new ArrayList<WebGame>();
	/**
	 * True means the next record reply goes to the head of details; false means it goes to the
	 * tail.
	 */
	private boolean isClear = true;
	/**
	 * True when no gold-record request is waiting for its reply.
	 */
	private boolean flag = true;
	private GridView gvw_game;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.home_pager_gold, R.layout.activity_gold,
				new int[] {});
		// Views and the details adapter must exist before initDatas sends requests whose replies
		// fill them.
		initViews();
		initDatas();
	}

	private void initViews() {
		tv_gold_num = (TextView) findViewById(R.id.tv_gold_num);
		listView = (PullToRefreshListView) findViewById(R.id.gold_list);
		listView.setOnRefreshListener(this);
		
		findViewById(R.id.tv_gold_exchange).setOnClickListener(this);
		gvw_game = (GridView) findViewById(R.id.gvw_game);
		// Shows the last cached balance until the gold-count reply arrives.
		tv_gold_num.setText(CommData.myGold + "金币");

		if (details == null) {
			details = new ArrayList<GoldDetails>();
		}

		adapter = new GoldDetailsAdapter(context, details);
		listView.setAdapter(adapter);

	}

	private void initDatas() {
		mainLogic = MainLogic.getInstance(context);
		addListener(mainLogic, CommAction.LOGIN_GET_GOLD, CommAction.MAIN_GET_MY_GOLD_COUNT, CommAction.GOLD_DETAILS_USER);
		// Stored user data supplies the uid added to each game URL.
		user = SharedPreferencesUtil.getInstance(context).getUserInfors();
		
		mainLogic.getGold();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("num", "20");
		mainLogic.getGolddetail(params);

		gameAdapter = new GameAdapter(context, gameList);
		gvw_game.setAdapter(gameAdapter);
		gvw_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				WebGame game = gameList.get(position);
				Intent intent = new Intent(context, WebViewBaseActivity.class);
				intent.putExtra("title", game.getName());
				if (user != null && !TextUtils.isEmpty(user.getUid())) {
					// uid is joined with "&", so a weburl like "...?g=1" becomes "...?g=1&uid=42".
					intent.putExtra("url", game.getWeburl() + "&uid="+ user.getUid());
					startActivity(intent);
				} else {
					DialogUtils.ToastShow(
							context,
							resources.getString(R.string.gold_game_nouser));
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so that the balance is current after returning from the
		// exchange screen.
		mainLogic.getMyGold();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_gold_exchange: // 兑换
			
			startActivity(new Intent(context, BusinessDiscountActivity.class));
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		final String result = (String) args[1];
		switch (eventID) {
		case CommAction.LOGIN_GET_GOLD:
			if (200 == code) {
				gameList.clear();
				List<WebGame> temp = JSON.parseArray(result, WebGame.class);
				for (WebGame wg : temp) {
					gameList.add(wg);
				}
				mHandler.sendEmptyMessage(1);
			}
			break;
		case CommAction.MAIN_GET_MY_GOLD_COUNT:
			if (code == 200) {
				// The body is a bare integer stored in the shared CommData.myGold; message 2 then
				// updates the label.
				CommData.myGold = Integer.parseInt(result);
				mHandler.sendEmptyMessage(2);
			} 
			break;
		case CommAction.GOLD_DETAILS_USER:
			if (code == 200) {
				if (!TextUtils.isEmpty(result)) {
					setGoldDetailsAdapter(JSON.parseArray(result, GoldDetails.class));
				} else {
					// A 200 reply with an empty body means there are no more records.
					DialogUtils.ToastShow(context, "没有多余的信息了");
				}
			} else {
				DialogUtils.ToastShow(context, result);
			}
			// Reset whatever the outcome, so the next pull can send a request.
			flag = true;
			break;
		}
	}
	
	/**
	 * Message 1 refreshes the game grid, message 2 redraws the balance, and message 3 ends the
	 * pull-to-refresh animation.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				gameAdapter.notifyDataSetChanged();
				break;
			case 2: // 设置金币
				tv_gold_num.setText(CommData.myGold + "金币");
				break;
			case 3:
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * With isClear true, details [C, D] plus list [A, B] gives [A, B, C, D]; with false it gives
	 * [C, D, A, B].
	 */
	public void setGoldDetailsAdapter(List<GoldDetails> list) {
		if (isClear) {
			details.addAll(0, list);
		} else {
			details.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When offline no request is sent, but the indicator is still closed after one second.
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			mHandler.sendEmptyMessageDelayed(3, 1000);
			return;
		}
		// While a request is pending, the pull only closes the indicator without sending another.
		if (flag) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("num", "20");
			if (details==null||details.size()==0) {
			} else {
				// With no records yet, maxtime is left out, so this acts like the first load.
				params.put("maxtime", details.get(0).getDateline() + "");
			}
			mainLogic.getGolddetail(params);
			flag = false;
		}
		mHandler.sendEmptyMessageDelayed(3, 1000);
		// Set even when no request was sent, so a pending reply is placed according to the latest
		// pull direction.
		isClear = true;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			mHandler.sendEmptyMessageDelayed(3, 1000);
			return;
		}
		if (flag) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("num", "20");
			if (details==null||details.size()==0) {
			} else {
				// The last, oldest record's dateline bounds the older page.
				params.put("mintime", details.get(details.size() - 1)
						.getDateline() + "");
			}

			mainLogic.getGolddetail(params);
			flag = false;
		}

		mHandler.sendEmptyMessageDelayed(3, 1000);
		isClear = false;
	}
}
