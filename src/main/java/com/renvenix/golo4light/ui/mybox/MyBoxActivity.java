/*
 * Shows the user's cards in two tabbed lists, unused and used, each filled page by page from
 * server requests sent with routeAction and a numeric tag. onAccept matches each reply by its tag:
 * 3002 fills the unused list, 3001 the used list, 3004 the gold amount, 3005 the new-message count
 * and 3003 the nickname. The flag is_used decides which list the single ListView, the empty view
 * and the paging act on. Each list keeps its own page number and sort suffix. onResume resets both
 * to page 1 with no sort, and reaching the end of the list asks for the next page.
 */
package com.renvenix.golo4light.ui.mybox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.MyBoxAdapter;
import com.renvenix.golo4light.model.Card;
import com.renvenix.golo4light.ui.CheapInfoCommentActivity;
import com.renvenix.golo4light.ui.MessageBoxActivity;
import com.renvenix.golo4light.ui.setting.SystemSettingActivity;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBoxActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_uuse, tv_ause, tv_new_msg, tv_my_money, tv_nickname;
	private ListView listView;
	private MyBoxAdapter boxAdapter;
	/**
	 * Backing lists for the two tabs; onAccept changes them in place and then calls
	 * notifyDataSetChanged on the current adapter.
	 */
	private List<Card> cards_used, cards_uused;
	private LinearLayout ll_no_card;

	/**
	 * True while the used tab is on screen; it starts false, matching the adapter over cards_uused
	 * that initUI installs.
	 */
	private boolean is_used = false;
	/**
	 * Page counters start at 1; index holds the last visible position when a next page is
	 * requested, so the list can return there after the new rows are appended.
	 */
	private int used_page = 1, uused_page = 1, index;
	// the sort each list was last asked for, kept for its next pages
	private String used_sort = "", uused_sort = "";
	private Button btn_my_box_select;
	private ImageView iv_select_state;

	/**
	 * Sort menu, built once by initPopMenu and toggled from btn_my_box_select.
	 */
	PopupWindow mPop;
	RelativeLayout rlRoot;

	private SyncImageLoader imageLoader;
	private ImageView iv_header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mybox_main_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		ll_no_card = (LinearLayout) findViewById(R.id.ll_no_card);
		btn_my_box_select = (Button) findViewById(R.id.btn_my_box_select);
		iv_select_state = (ImageView) findViewById(R.id.iv_select_state);

		imageLoader = new SyncImageLoader(imageLoaderListener);

		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_new_msg = (TextView) findViewById(R.id.tv_new_msg);
		tv_my_money = (TextView) findViewById(R.id.tv_my_money);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_uuse = (TextView) findViewById(R.id.tv_uuse);
		tv_ause = (TextView) findViewById(R.id.tv_ause);
		listView = (ListView) findViewById(R.id.lv_mybox);
		cards_used = new ArrayList<Card>();
		cards_uused = new ArrayList<Card>();
		// The first adapter wraps cards_uused, which agrees with is_used starting false.
		boxAdapter = new MyBoxAdapter(context, listView, cards_uused);
		listView.setAdapter(boxAdapter);

		initTittle();

		// A selected tab is drawn white with accent-coloured text, an unselected one the other way
		// round, so the unused tab starts out selected.
		tv_uuse.setBackgroundColor(Color.WHITE);
		tv_uuse.setTextColor(Color.parseColor("#FF7C75"));
		tv_ause.setBackgroundColor(Color.parseColor("#FF7C75"));
		tv_ause.setTextColor(Color.WHITE);

		initPopMenu();
	}

	private void initTittle() {
		Button header_left = (Button) findViewById(R.id.header_left);
		TextView header_title = (TextView) findViewById(R.id.header_title);
		Button header_right = (Button) findViewById(R.id.header_right);
		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.btn_back_selecter);
		header_left.setOnClickListener(this);
		header_title.setText(R.string.mybox_title);
		header_right.setVisibility(View.VISIBLE);
		header_right.setBackgroundResource(R.drawable.my_box_btn_setting);
		header_right.setOnClickListener(this);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		tv_uuse.setOnClickListener(this);
		tv_ause.setOnClickListener(this);
		
		iv_header.setOnClickListener(this);
		registClickEvent(R.id.btn_golo_money_info);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						CheapInfoCommentActivity.class);

				// position indexes into whichever list is shown; only used cards pass their
				// comment state on to the next screen.
				if (is_used) {
					intent.putExtra("card_id", cards_used.get(position)
							.getId());
					intent.putExtra("isComment", cards_used.get(position)
							.isComment());
				} else {
					intent.putExtra("card_id", cards_uused.get(position)
							.getId());
				}
				intent.putExtra("is_used", is_used);
				startActivity(intent);

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// load the next page once the list has been scrolled to its end
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// Saved so the reply handler can scroll back here with setSelection after
						// appending the page.
						index = view.getLastVisiblePosition();
						if (is_used) {
							// The page number goes up before the request is sent. If the reply has
							// no count, onAccept lowers it again, so a failed page 3 leaves the
							// counter at 2 and the next scroll asks for page 3 again.
							used_page++;
							// Tag 3001 is used cards and 3002 unused; the stored sort suffix is
							// appended so later pages keep the chosen order.
							routeAction("mod=card&code=mycard&used=1&page="
									+ used_page + used_sort, 3001);
						} else {
							uused_page++;
							routeAction("mod=card&code=mycard&used=0&page="
									+ uused_page + uused_sort, 3002);
						}

						LogUtil.showToastLong(context, "下一页");
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		registClickEvent(R.id.tv_new_msg);
		registClickEvent(R.id.tv_give_log);
		registClickEvent(R.id.tv_line_log);
		
		registClickEvent(btn_my_box_select);
	}

	@Override
	protected void onResume() {
		// Every return to this screen starts both lists over at page 1 without a sort. Because
		// page-1 replies clear their list before adding rows, coming back does not duplicate
		// cards.
		super.onResume();
		routeAction("mod=card&code=new_information",
				3005);
		// Falls back to the literal 未知 until a nickname has been stored in CommData.
		tv_nickname.setText(CommData.NICKNAME==null? "未知":CommData.NICKNAME);
		uused_page = 1;
		used_page = 1;
		uused_sort = used_sort = "";
		routeAction("mod=card&code=mycard&used=0&page=" + uused_page,
				3002);

		routeAction("mod=card&code=mycard&used=1&page=" + used_page,
				3001);
		// Tag 3004 asks for the gold amount that onAccept writes into tv_my_money.
		routeAction("mod=card&code=getgold", 3004);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			this.finish();
			break;
		case R.id.header_right:
			goToActivity(SystemSettingActivity.class);
			break;
		case R.id.btn_golo_money_info:
			goToActivity(GoloMoneyInfo.class);
			break;
		case R.id.tv_new_msg:
			goToActivity(MessageBoxActivity.class);
			break;
		case R.id.tv_give_log:
			goToActivity(MyGiveLogActivity.class);
			break;
		case R.id.tv_line_log:
			goToActivity(TravelLogActivity.class);
			break;
		case R.id.tv_uuse:
			tv_uuse.setBackgroundColor(Color.WHITE);
			tv_uuse.setTextColor(Color.parseColor("#FF7C75"));
			tv_ause.setBackgroundColor(Color.parseColor("#FF7C75"));
			tv_ause.setTextColor(Color.WHITE);
			// Swapping the adapter and the flag together keeps item clicks, paging, the "no more
			// data" toast and the empty view pointed at the visible list.
			boxAdapter = new MyBoxAdapter(context, listView, cards_uused);
			listView.setAdapter(boxAdapter);
			is_used = false;
			ll_no_card.setVisibility(cards_uused.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		case R.id.tv_ause:
			tv_uuse.setBackgroundColor(Color.parseColor("#FF7C75"));
			tv_uuse.setTextColor(Color.WHITE);
			tv_ause.setBackgroundColor(Color.WHITE);
			tv_ause.setTextColor(Color.parseColor("#FF7C75"));
			boxAdapter = new MyBoxAdapter(context, listView, cards_used);
			listView.setAdapter(boxAdapter);
			is_used = true;
			ll_no_card.setVisibility(cards_used.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		case R.id.btn_my_box_select:
			// The arrow icon follows the menu state: up while it is open, down once it is closed.
			if (mPop.isShowing()) {
				mPop.dismiss();
				iv_select_state.setBackgroundResource(R.drawable.my_box_down);
			} else {
				mPop.showAsDropDown(v);
				iv_select_state.setBackgroundResource(R.drawable.my_box_up);
			}
			break;
		}
	}

	private void initPopMenu() {
		// The guard keeps the menu and its two button listeners from being created more than once.
		if (mPop == null) {
			View pop = getLayoutInflater().inflate(R.layout.pop, null);
			mPop = new PopupWindow(pop, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			Button btn_get_time_select = (Button) pop
					.findViewById(R.id.btn_get_time_select);
			btn_get_time_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mPop.dismiss();
					iv_select_state.setBackgroundResource(R.drawable.my_box_down);
					// Sorting by creation date resets the visible list to page 1, so its reply
					// clears the list before refilling it. The stored suffix becomes
					// "&order=create_date&desc=desc" for later pages.
					String order = "create_date";
					String desc = "desc";
					if (is_used) {
						used_page = 1;
						used_sort = "&order=" + order + "&desc=" + desc;
						routeAction("mod=card&code=mycard&used=1&page="
								+ used_page + used_sort, 3001);
					} else {
						uused_page = 1;
						uused_sort = "&order=" + order + "&desc=" + desc;
						routeAction("mod=card&code=mycard&used=0&page="
								+ uused_page + uused_sort, 3002);
					}
				}
			});
			Button btn_guoqi_time_select = (Button) pop
					.findViewById(R.id.btn_guoqi_time_select);
			btn_guoqi_time_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mPop.dismiss();
					iv_select_state.setBackgroundResource(R.drawable.my_box_down);
					// Same flow as the creation-date choice, but ordered by expiration_date; the
					// suffix stays in place for next pages until onResume clears it.
					String order = "expiration_date";
					String desc = "esc";
					if (is_used) {
						used_page = 1;
						used_sort = "&order=" + order + "&desc=" + desc;
						routeAction("mod=card&code=mycard&used=1&page="
								+ used_page + used_sort, 3001);
					} else {
						uused_page = 1;
						uused_sort = "&order=" + order + "&desc=" + desc;
						routeAction("mod=card&code=mycard&used=0&page="
								+ uused_page + uused_sort, 3002);
					}
				}
			});
		}
	}

	/**
	 * Bitmaps come back tagged with an Integer; tag 1 is the header picture, and load errors are
	 * ignored.
	 */
	private ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			switch (t) {
			case 1:
				iv_header.setImageBitmap(bitmap);
				break;
			}
		}

		@Override
		public void onError(Integer t) {

		}

	};

	/**
	 * Filled by the 3003 reply; in this class only the nickname reaches the screen.
	 */
	private String header, username, nickname, mycar, phone, sex, address,
			favorite;

	@Override
	public void onAccept(ByteModel byteModel) {
		super.onAccept(byteModel);
		// Replies are told apart by the request tag given to routeAction; tags not listed here are
		// left to the base class.
		if (byteModel.getAction() == CommAction.ROUTE
				&& byteModel.getIndex() == 3002) {
			println("我的宝贝未使用：" + byteModel.getContentStr());
			// A reply whose status is false, or missing, is dropped without changing the list.
			if (byteModel.getJSON4Boolean("status", false)) {
				try {
					JSONObject jd = byteModel.getContentJSON().getJSONObject(
							"recv");
					if (jd.has("code") && jd.getInt("code") == 200) {
						JSONObject jo = jd.getJSONObject("result");
						// A result without count is read as "past the last page"; see the else
						// branch below.
						if (jo.has("count")) {
							// Page 1 replaces the list and later pages append to it.
							if (uused_page == 1)
								cards_uused.clear();
							int cou = jo.getInt("count");
							// A count of 0 shows the empty view. ll_no_card is shared by both
							// lists, so only the reply of the list on screen sets it.
							if (cou > 0) {
								if (!is_used)
									ll_no_card.setVisibility(View.GONE);
								JSONArray ja = jo.getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject item = ja.getJSONObject(i);
									Card card = new Card();
									card.setId(item.getInt("id"));
									card.setSeller_activity_id(item
											.getInt("seller_activity_id"));
									card.setTitle(item.getString("name"));
									card.setCost(item.getInt("cost"));
									card.setUsed(item.getInt("if_used"));
									card.setHeader(item.getString("img_urls"));
									card.setTime("有效期限"
											+ CommUtil
													.timeStampDate(
															item.getString(
																	"create_date")
																	,
															"yyyy年MM月dd日")
											+ "-"
											+ CommUtil
													.timeStampDate(
															item.getString(
																	"expiration_date")
																	,
															"MM月dd日"));
									// The time gap is divided down to whole days, truncating
									// toward zero. Expiry 36 hours after today's start gives 1,
									// shown as 剩余1天; 10 hours after gives 0, shown as 即将过期; two
									// days before gives -2, shown as 已过期.
									long m = (item.getInt("expiration_date") - CommUtil
											.getTodayMorning()) / 60 / 60 / 24;
									if (m > 0) {
										card.setSurplusDays("剩余" + m + "天");
									} else if (m == 0) {
										card.setSurplusDays("即将过期");
									} else {
										card.setSurplusDays("已过期");
									}

									cards_uused.add(card);
								}
								// The tab label shows the server's total count, not the number of
								// rows loaded so far.
								tv_uuse.setText("未使用的宝贝（" + cou + "）");
								boxAdapter.notifyDataSetChanged();
								// After appending a later page, the list jumps back to the row the
								// user had reached instead of the top.
								if (uused_page > 1)
									listView.setSelection(index);
							} else {
								// A count of 0 clears the rows on page 1 and shows the empty view
								// when this list is on screen.
								if (!is_used)
									ll_no_card.setVisibility(View.VISIBLE);
								tv_uuse.setText("未使用的宝贝（" + cou + "）");
								boxAdapter.notifyDataSetChanged();
							}
						} else {
							// Undoes the increment made by the scroll listener so the same page
							// can be asked for again.
							if (uused_page > 1) {
								uused_page--;
							}
							if (!is_used) {
								LogUtil.showToastShort(context, "已无新数据");
							}
						}
					}
				} catch (JSONException e) {
					// A parse failure is only logged; cards added before the failing item stay in
					// the list.
					LogUtil.addExceptionLog("MyBoxActivity.onAccept1", e);
				}
			}

		} else if (byteModel.getAction() == CommAction.ROUTE
				&& byteModel.getIndex() == 3001) {
			// Mirrors the unused handler for the used list. Here the date shown is used_dateline,
			// and the status text comes from if_review (1 gives 已评价, anything else 待评价).
			println("我的宝贝已使用：" + byteModel.getContentStr());
			if (byteModel.getJSON4Boolean("status", false)) {
				try {
					JSONObject jd = byteModel.getContentJSON().getJSONObject(
							"recv");
					if (jd.has("code") && jd.getInt("code") == 200) {
						JSONObject jo = jd.getJSONObject("result");
						if (jo.has("count")) {
							if (used_page == 1)
								cards_used.clear();
							int cou = jo.getInt("count");
							if (cou > 0) {
								if (is_used)
									ll_no_card.setVisibility(View.GONE);
								JSONArray ja = jo.getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject item = ja.getJSONObject(i);
									Card card = new Card();
									card.setId(item.getInt("id"));
									card.setSeller_activity_id(item
											.getInt("seller_activity_id"));
									card.setTitle(item.getString("name"));
									card.setCost(item.getInt("cost"));
									card.setUsed(item.getInt("if_used"));
									card.setHeader(item.getString("img_urls"));
									// isComment drives the status text below and the isComment
									// extra passed on an item click.
									card.setComment(item.getInt("if_review") == 1 ? true
											: false);

									card.setTime(CommUtil.timeStampDate(
											item.getString("used_dateline"),
											"yyyy年MM月dd日"));

									if (card.isComment()) {
										card.setSurplusDays("已评价");
									} else {
										card.setSurplusDays("待评价");
									}

									cards_used.add(card);
								}
								tv_ause.setText("已使用的宝贝（" + cou + "）");
								boxAdapter.notifyDataSetChanged();
								if (used_page > 1)
									listView.setSelection(index);
							} else {
								if (is_used)
									ll_no_card.setVisibility(View.VISIBLE);
								boxAdapter.notifyDataSetChanged();
							}
						} else {
							if (used_page > 1) {
								used_page--;
							}
							if (is_used) {
								LogUtil.showToastShort(context, "已无新数据");
							}
						}
					}
				} catch (JSONException e) {
					LogUtil.addExceptionLog("MyBoxActivity.onAccept2", e);
				}
			}
		} else if (byteModel.getAction() == CommAction.ROUTE
				&& byteModel.getIndex() == 3003) {
			// Reads the user's profile and shows the nickname.
			LogUtil.println("获取用户信息：" + byteModel.getContentStr());
			try {
				JSONObject jo = byteModel.getContentJSON().getJSONObject(
						"recv");
				JSONObject jsinfo = jo.getJSONObject("result");
				header = jsinfo.getString("face_thumb");
				username = jsinfo.getString("user_name");
				nickname = jsinfo.getString("nick_name");
				mycar = jsinfo.getString("face_thumb");
				phone = jsinfo.getString("mobile");
				sex = jsinfo.getString("face_thumb");
				sex="未知";
				address = jsinfo.getString("country") + " "
						+ jsinfo.getString("province");
				favorite = jsinfo.getString("face_thumb");
				favorite="未知";
				tv_nickname.setText(jsinfo.getString("nick_name"));
				// Storing the nickname in CommData lets onResume show it right away the next time
				// the screen opens.
				CommData.NICKNAME=jsinfo.getString("nick_name");
			} catch (JSONException e) {
				LogUtil.addExceptionLog("MyBoxActivity.onAccept3", e);
			}
		} else if (byteModel.getAction() == CommAction.ROUTE
				&& byteModel.getIndex() == 3004) {
			LogUtil.println("我的金币:" + byteModel.getContentStr());
			try {
				JSONObject jo = byteModel.getContentJSON().getJSONObject(
						"recv");
				// The result is shown as text followed by 枚.
				tv_my_money.setText(jo.getString("result") + "枚");
			} catch (JSONException e) {
				LogUtil.addExceptionLog("MyBoxActivity.onAccept4", e);
			}
		} else if (byteModel.getAction() == CommAction.ROUTE
				&& byteModel.getIndex() == 3005) {
			// The count is read only when the reply carries a result object.
			if (byteModel.getJSON4Result() != null) {
				try {
					int msgNum = byteModel.getJSON4Result().getInt("count");
					tv_new_msg.setText( msgNum + "条新消息");
				} catch (JSONException e) {
					LogUtil.addExceptionLog("MyBoxActivity.onAccept5", e);
				}
			}
		}
	}

}
