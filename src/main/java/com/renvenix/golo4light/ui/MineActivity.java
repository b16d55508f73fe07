/*
 * Shows the user's profile header, gold count and two ViewPager pages of coupons, unused and used.
 * Requests go through MainLogic, and replies come back to onMessageReceive. It parses them and
 * hands the merged list to whichever fragment has registered through setLoadUselessListener or
 * setLoadUsedListener. The isUsed flag records the selected tab and chooses which list, page
 * counter and listener a reply updates; header changes are posted through mHandler. The first page
 * of unused coupons is cached in shared preferences and replayed when the unused fragment
 * registers.
 */
package com.renvenix.golo4light.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.OilViewPagerAdapter;
import com.renvenix.golo4light.bean.MineCheapPager;
import com.renvenix.golo4light.bean.User;
import com.renvenix.golo4light.fragment.BaseFragment;
import com.renvenix.golo4light.fragment.UsedCouponFragment;
import com.renvenix.golo4light.fragment.UselessCouponFragment;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.ui.setting.SettingActivity;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.SharedPreferencesUtil;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseActivity {
	/** 页面Widget **/
	private ViewPager viewPager;
	// tab部分
	private TextView tv_mine_coupon_used,tv_mine_coupon_useless,coupon_used_bottom_line,coupon_useless_bottom_line;
	private ImageView iv_gold_icon;
	private TextView tv_gold_name, tv_gold_get, tv_gold_money;
	// 页面Logic
	private MainLogic mainLogic;
	// 页面数据
	private String gold;
	private User user;
	private List<Fragment> fragmentList;
	private Drawable morentx;
	private FinalBitmap finalBitmap;
	/**
	 * Set by the coupon fragments; until one registers, results for its tab are kept in the lists
	 * but not delivered.
	 */
	private UsedCouponFragment.loadUsedDataListener loadUsedListener; 
	private UselessCouponFragment.loadUselessDataListener loadUselessListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.mine_title, R.layout.activity_mine);
		// 绑定页面Logic
		mainLogic = MainLogic.getInstance(context);
		// 注册监听
		addListener(mainLogic, CommAction.MAIN_GET_MY_CARD, CommAction.MAIN_GET_USER_INFOR, CommAction.MAIN_GET_MY_GOLD_COUNT);
		finalBitmap = FinalBitmap.getInstance(context);
		finalBitmap.setSetSrcFlag(true);
		morentx = context.getResources().getDrawable(R.drawable.mrtx);
		// The single right title icon opens settings through rightClick.
		resetTitleRightMenu(new int[]{R.drawable.wd_set_up});
		initViews();
		initDatas();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager_mine);
		// 顶部isuer
		tv_gold_name = (TextView) findViewById(R.id.tv_gold_name);
		tv_gold_get = (TextView) findViewById(R.id.tv_gold_get);
		// 底部tab部分
		tv_mine_coupon_useless = (TextView) findViewById(R.id.tv_mine_coupon_useless);
		coupon_useless_bottom_line = (TextView)findViewById(R.id.coupon_useless_bottom_line);
		tv_mine_coupon_used = (TextView) findViewById(R.id.tv_mine_coupon_used);
		coupon_used_bottom_line = (TextView)findViewById(R.id.coupon_used_bottom_line);
		iv_gold_icon = (ImageView) findViewById(R.id.iv_gold_icon);
		tv_gold_money = (TextView) findViewById(R.id.tv_gold_money);
		gold = resources.getString(R.string.mine_person_gold_money);
		// 顶部事件
		findViewById(R.id.rl_gold_mine).setOnClickListener(this);
		// 底部tab事件
		findViewById(R.id.ll_mine_coupon_useless).setOnClickListener(this);
		findViewById(R.id.ll_mine_coupon_used).setOnClickListener(this);
		//初始化fragment
		fragmentList = new ArrayList<Fragment>();
		//底部view滑动
		try {
			// Page 0 holds the unused coupons and page 1 the used ones; setCurrentFragment relies
			// on this order.
			BaseFragment fragment1 = BaseFragment.newInstance(null,UselessCouponFragment.class);
			fragmentList.add(fragment1);
			BaseFragment fragment2 = BaseFragment.newInstance(null,UsedCouponFragment.class);
			fragmentList.add(fragment2);
			viewPager.setAdapter(new OilViewPagerAdapter(getSupportFragmentManager(),fragmentList));
			
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Swiping, and tapping a tab that is not current, both end here, so tab
					// styling and the first-page reload happen in one place.
					setCurrentFragment(position);
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

				}
				@Override
				public void onPageScrollStateChanged(int position) {

				}
			});
			// With a limit of 2, both pages stay alive, so neither fragment is torn down on a
			// switch.
			viewPager.setOffscreenPageLimit(2);
			// Styles the unused tab as selected and requests its first page, before initDatas
			// runs.
			setCurrentFragment(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDatas() {
		// The stored user fills the header at once; the server's copy replaces it when
		// MAIN_GET_USER_INFOR arrives.
		user = SharedPreferencesUtil.getInstance(context).getUserInfors();
		// 获取设置的个人信息
		mainLogic.getUserInfor();
		// 获取我的金币数
		mainLogic.getMyGold();
		getMineList(false, false);
		updteUser();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//重新获取用户信息,主要是金币数刷新
		mainLogic.getMyGold();
		// Coming back to the screen reloads page 1 of the current tab, so a successful reply drops
		// any later pages loaded before.
		getMineList(isUsed, false);
	}

	private void updateUnused(){
		// Replays the cached first page of unused coupons, so the fragment shows something before
		// the network answers; an empty or absent cache does nothing.
		String unused = SharedPreferencesUtil.getInstance(context).getUnused();
		if(unused!=null&&!TextUtils.isEmpty(unused)){
			List<MineCheapPager> temp = JSON.parseArray(unused, MineCheapPager.class);
			updateList(temp);
		}
	}
	/**
	 * 设置选中的fragment
	 * @param position
	 */
	private void setCurrentFragment(int position){
		if(position==0){
			//切换Tab样式
			tv_mine_coupon_useless.setTextColor(resources.getColor(R.color.txt_red_color));
			tv_mine_coupon_used.setTextColor(resources.getColor(R.color.black));
			coupon_useless_bottom_line.setBackgroundColor(resources.getColor(R.color.txt_red_color));
			coupon_used_bottom_line.setBackgroundColor(resources.getColor(R.color.divider_line_color));
			// isUsed must be set before getMineList below, because replies are matched against it.
			isUsed = false;
		}else if(position==1){
			//切换tab样式
			tv_mine_coupon_useless.setTextColor(resources.getColor(R.color.black));
			tv_mine_coupon_used.setTextColor(resources.getColor(R.color.txt_red_color));
			coupon_useless_bottom_line.setBackgroundColor(resources.getColor(R.color.divider_line_color));
			coupon_used_bottom_line.setBackgroundColor(resources.getColor(R.color.txt_red_color));
			isUsed = true;
		}
		// 加载数据
		getMineList(isUsed, false);
	}
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		startActivity(new Intent(context, SettingActivity.class));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_gold_mine:
			startActivity(new Intent(context, PersonSettiingActivity.class));
			break;
		case R.id.ll_mine_coupon_useless:
			viewPager.setCurrentItem(0);
			break;
		case R.id.ll_mine_coupon_used:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * isUsed decides which tab a reply belongs to; the two page counters start at 1, and each list
	 * holds every page loaded so far for its tab.
	 */
	private boolean isUsed = false;
	private int unUserPage = 1, usedPage = 1;
	private List<MineCheapPager> Usedlist = new ArrayList<MineCheapPager>();
	private List<MineCheapPager> unUserdlist = new ArrayList<MineCheapPager>();
	/**
	 * Pages advance by one on loadMore and restart at 1 otherwise: with used page 2, loadMore
	 * sends "3". Used coupons are asked for with "1" and a "0" bound, unused ones with "0" and the
	 * current Unix time in seconds. Both are sorted by get_time, descending.
	 */
	public void getMineList(boolean isused, boolean loadMore) {
		// isused 是否已使用;loadMore 是否加载更多
		String usd, curpage;
		if (isused) {
			usd = "1";
			if (loadMore) {
				usedPage++;
			} else {
				usedPage = 1;
			}
			curpage = usedPage + "";
			mainLogic.getMyCard(usd, "0", "get_time", "desc", curpage);
		} else {
			usd = "0";
			if (loadMore) {
				unUserPage++;
			} else {
				unUserPage = 1;
			}
			curpage = unUserPage + "";
			mainLogic.getMyCard(usd, getDateLine(), "get_time", "desc", curpage);
		}
	}

	private String getDateLine(){
		// Seconds since the epoch as a string: 1,500,000 milliseconds gives "1500".
		String dateline = System.currentTimeMillis() / 1000 + "";
		return dateline;
	}
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// args[0] is the status code as a string and args[1] is the response body
		// (for a failed request, its message).
		// Integer.parseInt throws if the code is not numeric.
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		String result = (String) args[1];
		switch (eventID) {
		case CommAction.MAIN_GET_MY_CARD:
			// A reply for the tab left behind is dropped; that tab reloads its first page when it
			// is chosen again.
			if ("1".equals(args[2]) != isUsed) {
				break;
			}
			if (code == 200) {
				List<MineCheapPager> temp = null;
				JSONObject json;
				try {
					json = new JSONObject(result);
					// A count of zero or less yields an empty list, so the tab is cleared; without
					// a count key, temp stays null and updateList changes nothing.
					if (json.has("count")) {
						int count = json.getInt("count");
						if (count > 0) {
							if (json.has("list")) {
								String list = json.getString("list");
								if (!TextUtils.isEmpty(list)) {
									// Only the first page of unused coupons is cached, as the raw
									// JSON text that updateUnused parses later.
									if(!isUsed&&unUserPage==1){
										SharedPreferencesUtil.getInstance(context).saveUnused(list);
									}
									temp = JSON.parseArray(list,
											MineCheapPager.class);
								}
							}
						} else {
							temp = new ArrayList<MineCheapPager>();
						}
					}
					// 接口返回后刷新数据
					updateList(temp);
				} catch (JSONException e) {
					// A malformed body is logged, and the lists stay as they were.
					e.printStackTrace();
				}
			} else {
				// 错误提示
				DialogUtils.ToastShow(context, result);
				// Undoes the page bump of a failed load-more, so the next attempt asks for the
				// same page: usedPage 3 falls back to 2. Page 1 is never lowered.
				if (isUsed && usedPage > 1) {
					usedPage--;
				} else if (!isUsed && unUserPage > 1) {
					unUserPage--;
				}
			}
			break;
		case CommAction.MAIN_GET_MY_GOLD_COUNT:
			if (code == 200) {
				// The gold reply body is a bare integer; message 2 then rewrites only the gold
				// label.
				CommData.myGold = Integer.parseInt(result);
				mHandler.sendEmptyMessage(2);
			} else
				// 错误提示
				DialogUtils.ToastShow(context, result);
			break;
		case CommAction.MAIN_GET_USER_INFOR:
			// 个人信息
			if (code == 200) {
				// The raw reply is stored for later use, then parsed; message 1 refreshes the
				// whole header.
				SharedPreferencesUtil.getInstance(context).saveUserInfor(result);
				user = JSON.parseObject(result, User.class);
				mHandler.sendEmptyMessage(1);
			} else {
				// 错误提示
				DialogUtils.ToastShow(context, result);
			}
			break;
		}
	}

	/**
	 * 更新页面数据（网络访问结束后更新页面）
	 */
	@SuppressLint("NewApi")
	private void updteUser() {
		if (user != null) {
			// Falls back to the username when no nickname is set; the savings total fills the gold
			// format string.
			if (!TextUtils.isEmpty(user.getNickname())) {
				tv_gold_name.setText(user.getNickname());
			} else {
				tv_gold_name.setText(user.getUsername());
			}
			tv_gold_money.setText(String.format(gold, user.getSavetotal()));
			tv_gold_get.setText(CommData.myGold + "金币");
			if (user.getHead() != null && !TextUtils.isEmpty(user.getHead())) {
				finalBitmap.display(iv_gold_icon, user.getHead(), morentx, morentx);
			} else {
				iv_gold_icon.setBackground(morentx);
			}
		} else {
			// Without a stored user, the header shows a login prompt, zero savings and the global
			// gold count.
			tv_gold_name.setText("请先登录");
			tv_gold_money.setText(String.format(gold, 0));
			tv_gold_get.setText(CommData.myGold + "");
			iv_gold_icon.setBackground(morentx);
		}
	}
	/**
	 * 刷新数据
	 * 
	 * @param temp
	 */
	private void updateList(List<MineCheapPager> temp) {
		// Unused coupons whose end_time is earlier than now are dropped: with now at 1000,
		// end_time "999" is skipped and "1000" is kept. end_time must be a numeric string.
		int nowTime = Integer.parseInt(getDateLine());
		// 已使用
		if (temp != null) {
			if (isUsed) {
				// Page 1 replaces the list and later pages append to it; the whole accumulated
				// list is delivered each time.
				if (usedPage == 1) {
					Usedlist.clear();
				}
				for (MineCheapPager mp : temp) {
					Usedlist.add(mp);
				}
				if(getLoadUsedListener()!=null){
					getLoadUsedListener().getResult(isUsed,Usedlist);
				}
				return;
			}
			// 未使用
			if (unUserPage == 1) {
				unUserdlist.clear();
			}
			for (int i = 0; i < temp.size(); i++) {
				if(Integer.parseInt(temp.get(i).getEnd_time())>=nowTime){
					MineCheapPager mp = temp.get(i);
					unUserdlist.add(mp);
				}
			}
			if(getLoadUselessListener()!=null){
				getLoadUselessListener().getResult(isUsed, unUserdlist);
			}
		}
	}
	
	
	public boolean isUsed() {
		return isUsed;
	}

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	public UselessCouponFragment.loadUselessDataListener getLoadUselessListener() {
		return loadUselessListener;
	}

	public void setLoadUselessListener(UselessCouponFragment.loadUselessDataListener loadUselessListener) {
		this.loadUselessListener = loadUselessListener;
		// Registering the unused listener at once pushes the cached first page to it.
		updateUnused();
	}

	public UsedCouponFragment.loadUsedDataListener getLoadUsedListener() {
		return loadUsedListener;
	}

	public void setLoadUsedListener(UsedCouponFragment.loadUsedDataListener loadUsedListener) {
		this.loadUsedListener = loadUsedListener;
	}

	/**
	 * Header changes from replies are posted here, so they run on the thread that created this
	 * Handler, the activity's main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updteUser();
				break;
			case 2:
				// Skipped until a user has been loaded; the format string has no placeholder, so
				// the label is just the count followed by 金币.
				if (tv_gold_get != null && user != null)
					tv_gold_get.setText(String.format(CommData.myGold + "金币",
							user.getSavetotal()));
				break;
			}
		}
	};
}
