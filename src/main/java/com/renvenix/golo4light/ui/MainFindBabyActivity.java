/*
 * Shows a paged list of discount activities with three dropdown filters (type, district, sort
 * order) that share one PopupWindow. initUI builds the views and sends three routeAction requests,
 * and onAccept handles each reply by its CommData index: activity pages are appended to babys, and
 * district and type replies fill the popup's data lists. Picking a filter entry clears the list,
 * resets page to 1 and asks again with the current type, area, order and rank. Scrolling to the
 * last row asks for the next page. The filter strings, page, index and currentMenu are shared
 * between these handlers.
 */
package com.renvenix.golo4light.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.MainActivity;
import com.renvenix.golo4light.adapter.FindBabyPopAdaper;
import com.renvenix.golo4light.adapter.MainActivityAdapter;
import com.renvenix.golo4light.model.Baby;
import com.renvenix.golo4light.model.FindBabyKind;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 主页-觅宝
 */

public class MainFindBabyActivity extends BaseActivity {
	private PopupWindow mPop;
	private FindBabyPopAdaper findBabyPopAdaper;
	private ListView lv_pop_find_baby_select;
	private MainActivityAdapter adapter;

	private Button btn_cheap_kind, btn_cheap_address, btn_cheap_order;
	private ListView lv_baby;
	private List<Baby> babys;
	private List<FindBabyKind> popList_kind, popList_address, popList_order;
	/**
	 * page is the last page requested and starts at 1; index holds the last visible row at the
	 * moment a further page was requested, so the list can return there once the new rows arrive.
	 */
	private int page = 1, index;
	/**
	 * Starts as the district chosen in MainActivity, turned into a string; a pick in the district
	 * menu replaces it with that district's id.
	 */
	private String area = MainActivity.selectArea + "";
	private String type = "";
	private String order = "";
	/**
	 * Set to desc when a type or district is picked and to asc when a sort order is picked, and
	 * sent with every later list request.
	 */
	private String rank = "";// 排序方式 desc asc
	private ImageView iv_1, iv_2, iv_3;
	/**
	 * 0 until a filter button is pressed, then 1 for type, 2 for district and 3 for sort order;
	 * both initPopMenu and the popup's item handler branch on it.
	 */
	private int currentMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main_find_baby_activity);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sends three requests in order: the first activity page with only area as a filter and no
	 * page parameter, then the district list, then the type list. Their replies arrive in
	 * onAccept.
	 */
	public void initUI() {
		super.initUI();
		initTittle(R.drawable.btn_back_selecter, R.string.find_baby_title, -1,
				-1);

		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);

		btn_cheap_kind = (Button) findViewById(R.id.btn_cheap_kind);
		btn_cheap_address = (Button) findViewById(R.id.btn_cheap_address);
		btn_cheap_order = (Button) findViewById(R.id.btn_cheap_order);

		babys = new ArrayList<Baby>();

		popList_kind = new ArrayList<FindBabyKind>();
		popList_address = new ArrayList<FindBabyKind>();
		popList_order = new ArrayList<FindBabyKind>();

		initPopMenu();// PopupWindow

		lv_baby = (ListView) findViewById(R.id.lv_baby);
		adapter = new MainActivityAdapter(context, babys);
		lv_baby.setAdapter(adapter);

		// 查询折扣列表
		routeAction("mod=card&code=actlist&area=" + area, CommData.mainFindBabyActivity_get_baby);
		// 获取优惠地区列表
		routeAction("mod=card&code=get_district", CommData.mainFindBabyActivity_get_address);
		// 获取优惠类型列表
		routeAction("mod=card&code=get_activity_type", CommData.mainFindBabyActivity_get_kind);
	}

	// 配置数据列表的Pop菜单
	private void initPopMenu() {
		// The popup and the three fixed sort entries are created only on the first call, so later
		// calls neither rebuild the view nor add the sort entries twice.
		if (mPop == null) {

			FindBabyKind kind_single = new FindBabyKind();
			kind_single.setId(1);
			kind_single.setKindName("最热销");
			kind_single.setOrder("seller_count");
			popList_order.add(kind_single);

			FindBabyKind kind_pay = new FindBabyKind();
			kind_pay.setId(2);
			kind_pay.setKindName("多好评");
			kind_pay.setOrder("star_count");
			popList_order.add(kind_pay);

			FindBabyKind kind_wait = new FindBabyKind();
			kind_wait.setId(3);
			kind_wait.setKindName("超低价");
			kind_wait.setOrder("score");
			popList_order.add(kind_wait);

			View pop = LayoutInflater.from(context).inflate(
					R.layout.pop_find_baby, null);
			// The content view is made focusable so its key listener receives the Menu key, which
			// closes the open popup.
			pop.setFocusable(true);
			pop.setFocusableInTouchMode(true);
			pop.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU
							&& mPop.isShowing()) {
						mPop.dismiss();
						return true;
					} else {
						return false;
					}
				}
			});
			pop.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch on the popup's content view closes the popup, and returning false
					// leaves the touch unconsumed.
					if (mPop.isShowing()) {
						mPop.dismiss();
					}
					return false;
				}
			});
			lv_pop_find_baby_select = (ListView) pop
					.findViewById(R.id.lv_pop_find_baby_select);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The option list is a third of the screen wide, e.g. 360 px on a 1080 px wide screen.
			int mScreenWidth = dm.widthPixels;
			LinearLayout.LayoutParams params_wrap = new LinearLayout.LayoutParams(
					mScreenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);

			lv_pop_find_baby_select.setLayoutParams(params_wrap);
			lv_pop_find_baby_select
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The popup closes first; then only the branch for currentMenu runs,
							// marking just the tapped entry as selected and copying its value into
							// type, area or order along with its name on the matching button.
							mPop.dismiss();
							if (currentMenu == 1) {
								for (int i = 0; i < popList_kind.size(); i++) {
									if (i == position) {
										popList_kind.get(i).setSelected(true);
									} else {
										popList_kind.get(i).setSelected(false);
									}
								}
								type = popList_kind.get(position).getId() + "";
								btn_cheap_kind.setText(popList_kind.get(
										position).getKindName());
								rank = "desc";
							} else if (currentMenu == 2) {
								for (int i = 0; i < popList_address.size(); i++) {
									if (i == position) {
										popList_address.get(i)
												.setSelected(true);
									} else {
										popList_address.get(i).setSelected(
												false);
									}
								}
								area = popList_address.get(position).getId()+"";
								btn_cheap_address.setText(popList_address.get(
										position).getKindName());
								rank = "desc";
							} else if (currentMenu == 3) {
								for (int i = 0; i < popList_order.size(); i++) {
									if (i == position) {
										popList_order.get(i).setSelected(true);
									} else {
										popList_order.get(i).setSelected(false);
									}
								}
								order = popList_order.get(position).getOrder();
								btn_cheap_order.setText(popList_order.get(
										position).getKindName());
								rank = "asc";
							}
							// The rows are cleared and page reset to 1 before the request, so the
							// reply fills an empty list; this request carries all filters but no
							// page parameter.
							babys.clear();
							adapter.notifyDataSetChanged();
							page = 1;
							routeAction("mod=card&code=actlist&rank="+rank+"&area=" + area + "&type=" + type + "&order=" + order, CommData.mainFindBabyActivity_get_baby);
							// Redraws the popup list so the new selection marks show the next time
							// it opens.
							findBabyPopAdaper.notifyDataSetChanged();
						}
					});

			mPop = new PopupWindow(pop, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Focusable and outside-touchable, so a tap outside the popup closes it.
			mPop.setFocusable(true);
			mPop.setOutsideTouchable(true);
			mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// All three arrows go back to the down image on every dismiss, whichever menu
					// was open.
					iv_1.setBackgroundResource(R.drawable.my_box_down);
					iv_2.setBackgroundResource(R.drawable.my_box_down);
					iv_3.setBackgroundResource(R.drawable.my_box_down);
				}
			});
		}
		// A popup that is still showing is closed before its adapter is swapped.
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
		// The popup is built once and reused, and each open only swaps in the adapter for the menu
		// chosen by currentMenu. With currentMenu 0, as on the call from initUI, no adapter is set.
		if (currentMenu == 1) {
			findBabyPopAdaper = new FindBabyPopAdaper(context, popList_kind);
			lv_pop_find_baby_select.setAdapter(findBabyPopAdaper);
		} else if (currentMenu == 2) {
			findBabyPopAdaper = new FindBabyPopAdaper(context, popList_address);
			lv_pop_find_baby_select.setAdapter(findBabyPopAdaper);
		} else if (currentMenu == 3) {
			findBabyPopAdaper = new FindBabyPopAdaper(context, popList_order);
			lv_pop_find_baby_select.setAdapter(findBabyPopAdaper);
		}
	}

	
	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(btn_cheap_kind);
		registClickEvent(btn_cheap_address);
		registClickEvent(btn_cheap_order);
		registClickEvent(iv_1);
		registClickEvent(iv_2);
		registClickEvent(iv_3);
		lv_baby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen with the tapped row's activity id as "card_id".
				Intent mIntent = new Intent(context, CheapInfoActivity.class);
				mIntent.putExtra("card_id", babys.get(position).getId());
				startActivity(mIntent);
			}
		});
		lv_baby.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A further page is requested only when scrolling stops with the last row on
				// screen; e.g. with 10 rows, a last visible position of 9 equals count - 1, so
				// page goes from 1 to 2.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					LogUtil.println("寻宝下一页");
					index = view.getLastVisiblePosition();
					page++;
					routeAction("mod=card&code=actlist&page=" + page+"&rank="+rank+"&area=" + area + "&type=" + type + "&order=" + order, CommData.mainFindBabyActivity_get_baby);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Each filter button and its arrow icon share one case; the arrow turns up here and onDismiss
	 * turns it down again.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_cheap_kind:
		case R.id.iv_1:
			iv_1.setBackgroundResource(R.drawable.my_box_up);
			// currentMenu must be set before initPopMenu, which uses it to choose the list. It also
			// tells the item click handler which filter to update.
			currentMenu = 1;
			initPopMenu();
			mPop.showAsDropDown(btn_cheap_kind);
			break;
		case R.id.btn_cheap_address:
		case R.id.iv_2:
			iv_2.setBackgroundResource(R.drawable.my_box_up);
			currentMenu = 2;
			initPopMenu();
			mPop.showAsDropDown(btn_cheap_address);
			break;
		case R.id.btn_cheap_order:
		case R.id.iv_3:
			iv_3.setBackgroundResource(R.drawable.my_box_up);
			currentMenu = 3;
			initPopMenu();
			mPop.showAsDropDown(btn_cheap_order);
			break;
		default:
			break;
		}
	}

	/**
	 * Replies are told apart by their CommData index, which matches the one passed to routeAction
	 * for that request.
	 */
	@Override
	public void onAccept(ByteModel msg) {
		super.onAccept(msg);
		if (msg.getAction() == CommAction.ROUTE) {
			if (msg.getIndex() == CommData.mainFindBabyActivity_get_baby) {
				try {
					LogUtil.println("寻宝："+ msg.getContentStr());
					JSONObject json = new JSONObject(msg.getContentStr()).getJSONObject(
							"recv");
					// Only a "200" code is processed; any other code leaves the rows untouched. That
					// or an unreadable reply steps page back, so the next scroll asks for that page
					// again.
					if ("200".equals(json.getString("code"))) {
						println(json.getString("result"));
						// When "list" is present, each entry becomes a Baby: "score" gets a 金币
						// suffix, "cost" a ￥ prefix, and the start and end dates are formatted and
						// joined with "--". A missing key throws JSONException, and the rows read
						// before it stay in babys.
						if (json.getJSONObject("result").has("list")) {
							JSONArray js = json.getJSONObject("result")
									.getJSONArray("list");
							for (int i = 0; i < js.length(); i++) {
								Baby baby = new Baby();
								JSONObject j = js.getJSONObject(i);
								baby.setId(j.getInt("id"));
								baby.setImage(j.getString("img_url"));
								baby.setHeaderSmall(j.getString("img_urls"));
								baby.setMoney(j.getString("score") + "金币");
								baby.setCost("￥" + j.getString("cost"));
								baby.setCardCount(j.getInt("card_count"));
								baby.setTitle(j.getString("name"));
								baby.setTime(CommUtil.timeStampDate(
										j.getString("start_date"),
										"yyyy年MM月dd日")
										+ "--"
										+ CommUtil.timeStampDate(
												j.getString("end_date"),
												"yyyy年MM月dd日"));
								babys.add(baby);
							}
							adapter.notifyDataSetChanged();
							// New rows are appended, so on a later page the list is moved back to
							// the row that was last in view when the request was sent.
							if (page > 1) {
								lv_baby.setSelection(index);
							}
						} else {
							// A reply without "list" means there are no more rows; page steps back
							// so a later scroll to the bottom asks for the same page again.
							if (page > 1) {
								page--;
							}
							LogUtil.showToastShort(context, "已无新数据");
							adapter.notifyDataSetChanged();
						}
					} else if (page > 1) {
						page--;
					}
				} catch (JSONException e) {
					LogUtil.addExceptionLog("寻宝界面", e);
					if (page > 1) {
						page--;
					}
				}
			} else if (msg.getIndex() == CommData.mainFindBabyActivity_get_address) {// 获取地区列表
				LogUtil.println("地区："+msg.getContentStr());
				// Both "list" and "count" must be present. getInt on "count" throws if that value
				// is not an integer, and then no entries are read.
				if (msg.getJSON4Result().has("list")
						&& msg.getJSON4Result().has("count")) {
					try {
						msg.getJSON4Result().getInt("count");
						JSONArray _JSONArray_list = msg
								.getJSON4Result4JSONArray4List();
						for (int i = 0; i < _JSONArray_list.length(); i++) {
							JSONObject temp_o = _JSONArray_list
									.getJSONObject(i);
							FindBabyKind findBabyKind = new FindBabyKind();
							// A district's id comes from its "ctc_baidu" value, and the entry
							// whose id equals the district chosen in MainActivity is marked
							// selected and shown on the district button.
							findBabyKind.setId(temp_o.getInt("ctc_baidu"));
							findBabyKind.setKindName(temp_o.getString("name"));
							findBabyKind.setSelected(temp_o
									.getInt("ctc_baidu") == MainActivity.selectArea ? true
									: false);
							if (findBabyKind.isSelected()) {
								btn_cheap_address.setText(findBabyKind
										.getKindName());
							}
							popList_address.add(findBabyKind);
						}
						// The popup list is given the district adapter here even if it is closed;
						// initPopMenu replaces it with the menu that is opened next.
						findBabyPopAdaper = new FindBabyPopAdaper(context,
								popList_address);
						lv_pop_find_baby_select.setAdapter(findBabyPopAdaper);

					} catch (JSONException e) {
						LogUtil.addExceptionLog("地区", e);
					}
				}
			} else if (msg.getIndex() == CommData.mainFindBabyActivity_get_kind) {// 获取优惠类型
				LogUtil.println("优惠类型："+msg.getContentStr());
				if (msg.getJSON4Result().has("list")
						&& msg.getJSON4Result().has("count")) {
					try {
						msg.getJSON4Result().getInt("count");
						JSONArray _JSONArray_list = msg
								.getJSON4Result4JSONArray4List();
						for (int i = 0; i < _JSONArray_list.length(); i++) {
							JSONObject temp_o = _JSONArray_list
									.getJSONObject(i);
							FindBabyKind findBabyKind = new FindBabyKind();
							// Each type entry takes its id from "id" and its label from "title".
							// No adapter is set here; the type adapter is built when the type menu
							// opens.
							findBabyKind.setId(temp_o.getInt("id"));
							findBabyKind.setKindName(temp_o.getString("title"));
							popList_kind.add(findBabyKind);
						}
					} catch (JSONException e) {
						LogUtil.addExceptionLog("优惠类型", e);
					}
				}
			}
		}
	}
}
