/*
 * Shows a paged list of messages loaded through `routeAction` requests and lets the user select
 * and delete them. Each request carries a number that `onAccept` uses to route the reply: 8004
 * fills or extends the list, 8003 confirms a deletion and reloads, and 8001 opens a track page in
 * the web view. The scroll listener, `onClick` and `onAccept` share the `list`, `page`, `index`
 * and `del_state` fields. The right header button's text decides its mode: "确定" means selection
 * mode is on and the next press sends the delete.
 */
package com.renvenix.golo4light.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.MessageBoxAdapter;
import com.renvenix.golo4light.model.MessageBox;
import com.renvenix.golo4light.ui.webview.Golo4WebView;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.view.LoadingView;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息盒子界面
 */
public class MessageBoxActivity extends BaseActivity {
	private LinearLayout ll_btn_help;
	private ListView lv_msg;
	private MessageBoxAdapter adapter;
	private List<MessageBox> list;
	/**
	 * Position of the last visible row when the end of the list was reached; `onAccept` scrolls
	 * back to it after appending a page.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before `super.onCreate`, so view lookups made during the base class's
		// creation find this layout's views.
		setContentView(R.layout.message_box_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		ll_btn_help = (LinearLayout) findViewById(R.id.ll_btn_help);
		list = new ArrayList<MessageBox>();
		initTittle(R.drawable.back, R.string.message_box_title, -1,
				R.drawable.btn_del);
		lv_msg = (ListView) findViewById(R.id.lv_msg);
		adapter = new MessageBoxAdapter(context, list);
		lv_msg.setAdapter(adapter);
		// The first page is requested without a page parameter; `page` starts at 1, so `onAccept`
		// clears the list before filling it.
		routeAction("mod=card&code=information", 8004);// 消息盒子
		routeAction("mod=card&code=update_information", 8002);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows whose url is null or the literal text "null" do nothing when tapped.
				if (list.size()>0&&list.get(arg2).getUrl()!=null&&!"null".equals(list.get(arg2).getUrl())) {
					Intent intent = new Intent(context, Golo4WebView.class);
					intent.putExtra("title", list.get(arg2).getTitle());
					intent.putExtra("url", list.get(arg2).getUrl());
					startActivity(intent);
				}
			}
		});
		lv_msg.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last row visible. page goes up before
				// the request, and onAccept lowers it again if that page comes back without a
				// "list", refused or unreadable.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE// 空闲状态
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// This is recorded before the request so the reply can restore the scroll
					// position.
					index = view.getLastVisiblePosition();
					page++;
					routeAction("mod=card&code=information&page=" + page,
							8004);
					LogUtil.showToastShort(context, "正在加载第" + page + "页");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		registClickEvent(R.id.btn_select_all);
		registClickEvent(R.id.btn_cancel);
	}

	/**
	 * Number of the last page requested. Scrolling raises it, confirming a delete resets it to 1,
	 * and `onAccept` lowers it when the next page yields nothing.
	 */
	private int page = 1;
	/**
	 * True while the selection controls are shown; rows parsed in `onAccept` take this value, so
	 * appended rows match the current mode.
	 */
	private boolean del_state;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.header_right) {// 删除按钮的点击事件
			// Only the "确定" text means selection mode is on; any other text, including the empty
			// text after a reset, switches selection mode on.
			if ("确定".equals(((Button) v).getText().toString().trim())) {
				// The reload that follows the 8003 reply then replaces the list instead of
				// appending to it.
				page = 1;
				ll_btn_help.setVisibility(View.GONE);
				// Joins the ids of the marked rows with commas: marked ids 5 and 9 give "5,9". `f`
				// stays true until the first id is written, so there is no leading comma. With no
				// rows marked, the request is sent with an empty id.
				StringBuffer sb = new StringBuffer();
				boolean f = true;
				for (MessageBox mb : list) {
					mb.setShow(false);
					if (mb.isDel()) {
						if (f) {
							sb.append(mb.getId());
							f = false;
						} else {
							sb.append(",").append(mb.getId());
						}
					}
				}
				((Button) v).setText("");
				v.setBackgroundResource(R.drawable.btn_del);
				routeAction("mod=card&code=del_information&id=" + sb.toString(),
						8003);
				del_state = false;
			} else {
				ll_btn_help.setVisibility(View.VISIBLE);
				((Button) v).setText("确定");
				for (MessageBox mb : list) {
					mb.setShow(true);
				}
				// `setBackground` exists only from API 16, so older devices use
				// `setBackgroundDrawable`; the `NewApi` suppression covers this call.
				if (Build.VERSION.SDK_INT < 16) {
					v.setBackgroundDrawable(null);
				} else {
					v.setBackground(null);
				}
				del_state = true;
			}
			adapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.btn_select_all) {// 全选的点击事件
			for (MessageBox mb : list) {
				mb.setDel(true);
			}
			adapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.btn_cancel) {// 取消的点击事件
			for (MessageBox mb : list) {
				mb.setShow(false);
				mb.setDel(false);
			}
			ll_btn_help.setVisibility(View.GONE);
			((Button) context.findViewById(R.id.header_right)).setText("");
			del_state = false;
			context.findViewById(R.id.header_right).setBackgroundResource(
					R.drawable.btn_del);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAccept(ByteModel message) {
		super.onAccept(message);
		if (message.getAction() == CommAction.ROUTE
				&& message.getIndex() == 8004) {// 消息盒子
			println("消息盒子:" + message.getContentStr());
			((LoadingView) context.findViewById(R.id.loadingView))
					.stopRotate();
			JSONObject json;
			try {
				// The reply's "recv" object carries the status code and the "result" payload.
				json = new JSONObject(message.getContentStr()).getJSONObject("recv");
				if (json.getInt("code") == 200) {
					// Page 1 replaces the list; later pages append to it.
					if (page == 1) {
						list.clear();
					}
					// A result without "list" means no more data. `page` goes back so the next
					// scroll asks for the same number again: page 3 empty → `page` 2 → next scroll
					// requests 3.
					if (!json.getJSONObject("result").has("list")) {
						adapter.notifyDataSetChanged();
						if (page > 1) {
							page--;
						}
						LogUtil.showToastShort(context, "已无新数据");
					} else {
						JSONArray ja = json.getJSONObject("result")
								.getJSONArray("list");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject json2 = ja.getJSONObject(i);
							MessageBox mb = new MessageBox();
							mb.setId(json2.getInt("id"));
							// A title that is the literal text "null" is shown as empty.
							mb.setTitle("null".equals(json2.getString("title")) ? ""
									: json2.getString("title"));
							mb.setContent(json2.getString("content"));
							mb.setFrom("来源:" + json2.getString("source"));
							mb.setType(json2.getInt("type"));
							mb.setTime(json2.getInt("dateline"));
							mb.setUrl(json2.getString("url"));
							mb.setShow(del_state);
							list.add(mb);
						}
						adapter.notifyDataSetChanged();
						// Keeps the row that was last before the append in view instead of jumping
						// to the top.
						lv_msg.setSelection(index);
					}
				} else if (page > 1) {
					page--;
				}
			} catch (JSONException e) {
				LogUtil.addExceptionLog("MessageBoxActivity.onAccept", e);
				if (page > 1) {
					page--;
				}
			}
		} else if (message.getAction() == CommAction.ROUTE
				&& message.getIndex() == 8001) {// 地图轨迹
			LogUtil.println("轨迹地址：" + message.getContentStr());
			try {
				// On success, "result" is the track url; it is kept in `CommData.my_line_url` and
				// opened with the `isMapLine` flag.
				JSONObject json = message.getContentJSON().getJSONObject("recv");
				if (json.getInt("code") == 200) {
					CommData.my_line_url = json.getString("result");
					Intent intent = new Intent(context, Golo4WebView.class);
					intent.putExtra("title", "我的乘车轨迹");
					intent.putExtra("url", CommData.my_line_url);
					intent.putExtra("isMapLine", true);
					startActivity(intent);
				} else {
					showToast("请求失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getAction() == CommAction.ROUTE
				&& message.getIndex() == 8002) {

		} else if (message.getAction() == CommAction.ROUTE
				&& message.getIndex() == 8003) {// 删除消息盒子
			// The list is emptied right away, then the first page is requested again; `page` is
			// already 1 from the confirm branch, so the reply refills the list.
			list.clear();
			adapter.notifyDataSetChanged();
			routeAction("mod=card&code=information&uid=" + CommData.UID,
					8004);// 消息盒子
		}
	}
}
