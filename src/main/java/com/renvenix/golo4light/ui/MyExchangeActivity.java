/*
 * Fetches the user's exchange records once and lists them. The request's index is the layout
 * resource id, and `onAccept` matches the reply by that same id. The adapter is created only after
 * a reply with a code of 200 and a positive count; until then the list view has no adapter.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.MyExchangeAdapter;
import com.renvenix.golo4light.model.MyExchange;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的兑换
 * */
public class MyExchangeActivity extends BaseActivity {

	private ListView lv_my_exchange;
	private List<MyExchange> list;
	private MyExchangeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_exchange_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle(R.drawable.back, R.string.my_exchange_title, -1, -1);
		lv_my_exchange = (ListView) findViewById(R.id.lv_my_exchange);
		list = new ArrayList<MyExchange>();
		// The layout id doubles as the request tag matched in `onAccept`.
		routeAction("mod=card&code=buy_list",
				R.layout.my_exchange_activity);
	}

	@Override
	public void onAccept(ByteModel message) {
		super.onAccept(message);
		if (message.getAction() == CommAction.ROUTE
				&& message.getIndex() == R.layout.my_exchange_activity) {
			LogUtil.println("商城兑换：" + message.getContentStr());
			JSONObject json, temp;
			try {
				json = message.getContentJSON().getJSONObject("recv");
				if (json.getInt("code") == 200) {
					JSONArray ja = json.getJSONObject("result").getJSONArray(
							"list");
					// "list" is read before "count" is checked, so a result without "list" throws
					// and ends in the catch. A count of 0 skips the rows.
					int size = json.getJSONObject("result").getInt("count");
					if (size > 0) {
						for (int i = 0; i < ja.length(); i++) {
							temp = ja.getJSONObject(i);
							MyExchange my = new MyExchange();
							my.setId(temp.getInt("id"));
							my.setTime(temp.getString("dateline"));
							my.setName(temp.getString("good_name"));
							// The quantity is always the fixed text "数量:1"; it is not read from
							// the reply.
							my.setNum("数量:1");
							my.setTotal(temp.getInt("price") + "金币");
							my.setRecvName("收货人："+ temp.getString("name"));
							my.setPhone("电话："+temp.getString("phone"));
							// The address parts are joined with no separators: province, city,
							// county, then street address.
							my.setAddress("收货人地址："+temp.getString("province")
									+ temp.getString("city")
									+ temp.getString("county")
									+ temp.getString("address"));
							my.setTitle(temp.getString("title"));
							my.setInfo(temp.getString("discribe"));
							my.setExpress(temp.getInt("express") + "金币");
							my.setTotal(temp.getInt("price") + "金币");
							my.setHeader(temp.getString("img"));

							list.add(my);
						}
						// A new adapter is built over the whole list each time; a second reply
						// would append its rows to those already in the list.
						adapter = new MyExchangeAdapter(context, list);
						lv_my_exchange.setAdapter(adapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
