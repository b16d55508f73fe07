/*
 * Shows a two-page pager, with a discount schedule page and a cooperative shop page, plus a region
 * drop-down in the title bar. On create it registers for two MainLogic events and requests page 1
 * of both lists, for the selected region or for area "0" when none is chosen. Picking a region
 * asks for both lists again from page 1. Replies arrive in onMessageReceive, which parses them and
 * passes the results to listener objects that the fragments register through setShopListner and
 * setCheapListner. The page counters advance only through getShopList and getCheapList with
 * loadMore true, and the fragments can read or overwrite them through the getters and setters.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.OilViewPagerAdapter;
import com.renvenix.golo4light.adapter.RegionAdapter;
import com.renvenix.golo4light.bean.CheapSchedule;
import com.renvenix.golo4light.bean.CooperativeShop;
import com.renvenix.golo4light.bean.Region;
import com.renvenix.golo4light.fragment.BaseFragment;
import com.renvenix.golo4light.fragment.CheapScheduleFragment;
import com.renvenix.golo4light.fragment.CooperativeShopFragment;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.utils.ApplicationConfig;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.GoloActivityManager;
import com.renvenix.golo4light.utils.L;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OilPriceActivity extends BaseActivity
{
	private LinearLayout ll_oil_region_choice;//下拉列表点击区域
	private RelativeLayout rl_gas_dialog_up;//整个下拉列表
	private ListView listview_gas_dialog;//地区下拉列表
	private LinearLayout ll_oil_region_cancel;//取消按钮

	private RegionAdapter adapter;
	/**
	 * Filled from CommData.areaList in initData and handed by reference to the RegionAdapter, so a
	 * list position maps straight to the Region shown.
	 */
	private List<Region> regions=null;
	
	private ImageView iv_oilPrice_title_right;
	private TextView tv_oilPrice_title_right;
	
	private ViewPager viewPager;
	private TextView tv_oilPrice_cheap,tv_oilPrice_cooperation;
	private TextView cooperation_bottom_line,oilPrice_bottom_line;
	private List<Fragment> fragmentList;
	
	public Region selectRegion;
	/**
	 * Whether the region drop-down is open; each open and close path updates it before calling
	 * showRegionMenu so the title arrow and visibility stay in step.
	 */
	private boolean isShow=false;
	private MainLogic mainLogic;
	/**
	 * Current 1-based page of the shop list; it is reset to 1 on every non-loadMore request.
	 */
	private int page=1;
	private int cheapPage=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.activity_oilprice);
		// initData must run before initViews so that regions is non-null when initViews builds the
		// RegionAdapter from it.
		initData();
		initViews();
	}
	private void initData() {
		// 初始化区域数据
		resources.getStringArray(R.array.region_name);
		mainLogic=MainLogic.getInstance(ApplicationConfig.context);
		// Subscribes to both event IDs so that their results reach onMessageReceive.
		addListener(mainLogic, CommAction.MAIN_GET_SELLER_INFORS, CommAction.MAIN_GET_CHEAP_SCHEDULE);
		// Area "0" is sent when no region has been picked yet.
		if (selectRegion!=null) {
			getShopList(false, selectRegion.getId());
			getCheapList(false, selectRegion.getId());
		}else {
			getShopList(false, "0");
			getCheapList(false, "0");
		}
		if (regions==null) {
			regions=new ArrayList<Region>();
		}
		for (Region region : CommData.areaList) {
			regions.add(region);
		}
	}

	private void initViews()
	{
		viewPager = (ViewPager) findViewById(R.id.viewPager_oilPrice);
		findViewById(R.id.ll_oilPrice_cheap).setOnClickListener(this);
		findViewById(R.id.ll_oilPrice_cooperation).setOnClickListener(this);
		findViewById(R.id.oilPrice_title_left).setOnClickListener(this);
		findViewById(R.id.ll_oilPrice_title_right).setOnClickListener(this);
		oilPrice_bottom_line = (TextView) findViewById(R.id.oilPrice_bottom_line);
		cooperation_bottom_line = (TextView) findViewById(R.id.cooperation_bottom_line);
		tv_oilPrice_cheap = (TextView) findViewById(R.id.tv_oilPrice_cheap);
		tv_oilPrice_cooperation = (TextView) findViewById(R.id.tv_oilPrice_cooperation);
		iv_oilPrice_title_right = (ImageView) findViewById(R.id.iv_oilPrice_title_right);
		tv_oilPrice_title_right = (TextView) findViewById(R.id.tv_oilPrice_title_right);
		
		if (selectRegion != null) {
			tv_oilPrice_title_right.setText(selectRegion.getName());
		} else {
			tv_oilPrice_title_right.setText("选择区县");
		}
		fragmentList = new ArrayList<Fragment>();
		try
		{
			 BaseFragment fragment = BaseFragment.newInstance(null, CheapScheduleFragment.class);
			 fragmentList.add(fragment);

		    BaseFragment fragment1 = BaseFragment.newInstance(null, CooperativeShopFragment.class);
		    fragmentList.add(fragment1);

		    viewPager.setAdapter(new OilViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		    {
			    @Override
			    public void onPageSelected(int arg0)
			    {
				    setCurrentFragment(arg0);
			    }

			    @Override
			    public void onPageScrolled(int arg0, float arg1, int arg2)
			    {

			    }

			    @Override
			    public void onPageScrollStateChanged(int arg0)
			    {

			    }
		    });
		    // Keeps both pages retained so neither fragment is destroyed when switching tabs,
		    // which keeps their registered listeners alive.
		    viewPager.setOffscreenPageLimit(2);
		    // onPageSelected does not fire for the initial page, so the first tab is highlighted
		    // by hand.
		    setCurrentFragment(0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		ll_oil_region_choice = (LinearLayout) findViewById(R.id.ll_oil_region_choice);
		listview_gas_dialog = (ListView) findViewById(R.id.listview_gas_dialog);
		ll_oil_region_cancel = (LinearLayout) findViewById(R.id.ll_oil_region_cancel);
		findViewById(R.id.rl_gas_dialog_up).setOnClickListener(this);
		ll_oil_region_cancel.setOnClickListener(this);
		adapter = new RegionAdapter(context,regions);
		listview_gas_dialog.setAdapter(adapter);

		listview_gas_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				tv_oilPrice_title_right.setText(regions.get(position).getName());
				
				isShow = false;
				showRegionMenu(isShow);
				
				// A new region restarts both lists at page 1 for that region's id.
				selectRegion = regions.get(position);
				getShopList(false, selectRegion.getId());
				getCheapList(false, selectRegion.getId());
			}
		});
	}

	/**
	 * Position 0 turns the discount tab red, and position 1 turns the cooperation tab red while
	 * the other tab becomes black with a divider-colored underline; any other value changes
	 * nothing.
	 */
	private void setCurrentFragment(int pos)
	{
		if (pos == 0)
		{
			tv_oilPrice_cheap.setTextColor(resources.getColor(R.color.txt_red_color));
			tv_oilPrice_cooperation.setTextColor(resources.getColor(R.color.black));
			oilPrice_bottom_line.setBackgroundColor(resources.getColor(R.color.txt_red_color));
			cooperation_bottom_line.setBackgroundColor(resources.getColor(R.color.divider_line_color));
		} else if (pos == 1)
		{
			tv_oilPrice_cheap.setTextColor(resources.getColor(R.color.black));
			tv_oilPrice_cooperation.setTextColor(resources.getColor(R.color.txt_red_color));
			oilPrice_bottom_line.setBackgroundColor(resources.getColor(R.color.divider_line_color));
			cooperation_bottom_line.setBackgroundColor(resources.getColor(R.color.txt_red_color));
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.oilPrice_title_left:
			GoloActivityManager.create().finishActivity(this);
			break;
		case R.id.ll_oilPrice_title_right:
			// Toggles the drop-down from the title button.
			if (isShow) {
				isShow = false;
			} else {
				isShow = true;
			}
			showRegionMenu(isShow);
			break;
		case R.id.ll_oilPrice_cheap:
			viewPager.setCurrentItem(0);
			break;

		case R.id.ll_oilPrice_cooperation:
			viewPager.setCurrentItem(1);
			break;
		// Tapping the backdrop or the cancel button only closes the drop-down and leaves the
		// current region unchanged.
		case R.id.rl_gas_dialog_up:
			isShow = false;
			showRegionMenu(isShow);
			break;
		case R.id.ll_oil_region_cancel:
			isShow = false;
			showRegionMenu(isShow);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 地区选择框显示
	 * @param isShow
	 */
	private void showRegionMenu(boolean isShow) {
		
		if (isShow) {
			ll_oil_region_choice.setVisibility(View.VISIBLE);
			Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.top_popwindow_in);
			ll_oil_region_choice.setAnimation(animationIn);
			iv_oilPrice_title_right.setImageResource(R.drawable.jyz_upper_white);
		} else {
			// The out animation is attached before the view is hidden.
			Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.top_popwindow_out);
			ll_oil_region_choice.setAnimation(animationOut);
			ll_oil_region_choice.setVisibility(View.GONE);
			iv_oilPrice_title_right.setImageResource(R.drawable.jyz_lower_white);
		}
		
	}
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// args[0] is the response code as a string and args[1] is the body; a non-numeric code
		// makes parseInt throw NumberFormatException.
		String resCode = (String) args[0];
		int code = Integer.parseInt(resCode);
		String result = (String) args[1];
		switch (eventID)
		{
		case CommAction.MAIN_GET_SELLER_INFORS:
			if (200 == code) {
				try {
					List<CooperativeShop> temp=null;
					JSONObject obj = new JSONObject(result);
					// Nothing is delivered when "count" is absent. With count 0 a toast is shown
					// and an empty list with count 0 goes to the listener. With count 3 and a
					// non-empty "list", that array is parsed into CooperativeShop objects and sent
					// along with 3.
					if (obj.has("count")) {
						int count = obj.getInt("count");
						
						if (count>0) {
							String listStr = obj.getString("list");
							if (!TextUtils.isEmpty(listStr)) {
								temp=JSON.parseArray(listStr, CooperativeShop.class);
							}
						}else {
							DialogUtils.ToastShow(context, "暂无合作商家");
						}
						// A count above zero with an empty "list" still yields an empty list
						// rather than null.
						if (temp==null) {
							temp=new ArrayList<CooperativeShop>();
						}
						if (getShopListner() != null) {
							getShopListner().result(temp,count);
							} else {
							L.e(CommAction.tag, "OilPriceActivity onMessageReceive","先设置合作商家getInforDataListner");
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				DialogUtils.ToastShow(context, "合作商家："+result);
			}
			break;

		case CommAction.MAIN_GET_CHEAP_SCHEDULE:
			if (200 == code) {
				// An empty body shows a toast and does not call the listener; otherwise MainLogic
				// decodes the body before it is handed over.
				if (!TextUtils.isEmpty(result)) {
					List<CheapSchedule> temp=mainLogic.decodeCheapSchedule(result);
					// When no listener is registered, the decoded discount list is dropped without
					// a log entry.
					if (getCheapListner() != null) {
						getCheapListner().result(temp);
					}
				}else {
					DialogUtils.ToastShow(context, "暂无优惠信息");
				}
				
			}else {
				DialogUtils.ToastShow(context, "合作商家："+result);
			}
			break;
			
		default:
			break;
		}

	}
	
	/**
	 * 获取商家列表
	 * @param loadMore true:加载更多
	 * @param area 区域
	 */
	public void getShopList(boolean loadMore,String area) {
		// For example, page 1 with loadMore true becomes 2, and page "2" is requested with size
		// "15"; with loadMore false the page is set back to 1.
		if (loadMore) {
			page ++;
		}else {
			page=1;
		}
		mainLogic.getSellerInfor(area,page+"", "15");
	}
	
	/**
	 * 获取优惠信息列表
	 * @param loadMore
	 * @param area 区域
	 */
	public void getCheapList(boolean loadMore,String area) {
		// Same paging rule as getShopList, using its own cheapPage counter.
		if (loadMore) {
			cheapPage ++;
		}else {
			cheapPage=1;
		}
		mainLogic.getCheapSchedule(area, cheapPage+"", "15");
	}
	
	/**
	 * Set by the shop fragment; when it is null, shop results are only logged.
	 */
	public CooperativeShopFragment.getInforDataListner shopListner;
	public CooperativeShopFragment.getInforDataListner getShopListner() {
		return shopListner;
	}

	public void setShopListner(CooperativeShopFragment.getInforDataListner shopListner) {
		this.shopListner = shopListner;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	/**
	 * Set by the discount fragment; when it is null, discount results are discarded.
	 */
	public CheapScheduleFragment.getCheapInforDataListner cheapListner;
	public CheapScheduleFragment.getCheapInforDataListner getCheapListner() {
		return cheapListner;
	}

	public void setCheapListner(CheapScheduleFragment.getCheapInforDataListner cheapListner) {
		this.cheapListner = cheapListner;
	}

	public int getCheapPage() {
		return cheapPage;
	}

	public void setCheapPage(int cheapPage) {
		this.cheapPage = cheapPage;
	}
}
