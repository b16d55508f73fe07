/*
 * Runs the home screen, which shows an advert carousel, the user's saved coupons, nearby deals,
 * the sign-in and gold counters and the region picker, and keeps them filled from cached
 * preferences and network responses. Requests go out through the LoginLogic and MainLogic
 * singletons and the map location helper. Their results all come back through onMessageReceive,
 * keyed by CommAction event IDs. Results are parsed into the shared lists behind the adapters, and
 * label updates are routed through mHandler message codes. The carousel auto-advances from a Timer
 * thread that posts to mTimerHandler and can be paused by waiting on objLock.
 */
package com.renvenix.golo4light;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.adapter.AdvertGalleryAdapter;
import com.renvenix.golo4light.adapter.CheapPageAdapter;
import com.renvenix.golo4light.adapter.GalleyAdapter;
import com.renvenix.golo4light.bean.CheapPage;
import com.renvenix.golo4light.bean.ExchangeCheapPage;
import com.renvenix.golo4light.bean.Harvest;
import com.renvenix.golo4light.bean.MineCheapPager;
import com.renvenix.golo4light.bean.Region;
import com.renvenix.golo4light.bean.TransferCheapPager;
import com.renvenix.golo4light.bean.User;
import com.renvenix.golo4light.dialog.DiscountDialog;
import com.renvenix.golo4light.dialog.GoldLessDialog;
import com.renvenix.golo4light.dialog.RegionDialog;
import com.renvenix.golo4light.logic.LoginLogic;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.ui.BusinessDiscountActivity;
import com.renvenix.golo4light.ui.CheapDetailsActivtiiy;
import com.renvenix.golo4light.ui.GoldActivity;
import com.renvenix.golo4light.ui.MineActivity;
import com.renvenix.golo4light.ui.OilPriceActivity;
import com.renvenix.golo4light.ui.SearchActivity;
import com.renvenix.golo4light.ui.WebViewBaseActivity;
import com.renvenix.golo4light.ui.setting.LoginActivity;
import com.renvenix.golo4light.utils.BaiduMapUtils;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.DateUtils;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.GoloActivityManager;
import com.renvenix.golo4light.utils.L;
import com.renvenix.golo4light.utils.QRCodeUtil;
import com.renvenix.golo4light.utils.SharedPreferencesUtil;
import com.renvenix.golo4light.utils.UpdateManager;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.view.AdvertGallery;
import com.renvenix.golo4light.view.NormalDialog;
import com.renvenix.golo4light.view.SlidingGallery;
import com.renvenix.golo4light.zb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{

	/**
	 * Shared monitor between the carousel timer thread, which waits on it while paused, and
	 * resumeTimer, which wakes it with notifyAll.
	 */
	private static final Object objLock = new Object();
	// The area (ctc_baidu code) the deals screen MainFindBabyActivity filters by
	public static int selectArea;

	private AdvertGallery image_wall_gallery;
	private SlidingGallery wall_gallery;
	private PullToRefreshScrollView refreshView;
	private RelativeLayout advert_view;
	private LinearLayout gallery_point_linear;
	private TextView tv_sign;
	private TextView tv_gain;
	private TextView tv_coupon;
	private TextView tv_more;
	private ListView listView;
	private ImageView iv_left_arrow;
	private ImageView iv_right_arrow;
	private FinalBitmap finalBitmap;
	private List<CheapPage> cheapPages = null;
	private List<MineCheapPager> mineCheapPagers = null;
	private CheapPageAdapter mAdapter;
	private GalleyAdapter gAdapter;
	private LoginLogic login;
	private MainLogic mainLogic;
	private int position;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private TextView load_fail_text;
	private UpdateManager updateMan;
	private Harvest harvest;
	/**
	 * Time in milliseconds of the last update check. Starting at 0 makes the first onResume always
	 * check.
	 */
	private long checkUpTime;
	private ProgressDialog updateProgressDialog;
	private BaiduMapUtils baiduUtils;
	private User user;
	private DiscountDialog discountDialog;
	private Button btn_city;
	private List<Region> regions = null;
	private RegionDialog regionDialog;
	/**
	 * Gate for pull-to-refresh. A refresh sets it false after sending requests, and any response
	 * in onMessageReceive sets it true again, so further pulls send nothing until a reply arrives.
	 */
	private boolean isFlush = true;
	private String cheapCode;
	private String cheapTime;
	private GoldLessDialog goldLessDialog;
	/**
	 * Path of the QR image written by the background thread in message 6 and read back by message
	 * 7.
	 */
	private String qrPath = "";
	/**
	 * Runs on the main thread and moves the carousel forward by one item each time the timer task
	 * posts a message.
	 */
	private Handler mTimerHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int pos = image_wall_gallery.getSelectedItemPosition() + 1;
			image_wall_gallery.setSelection(pos);
		};
	};
	
	/**
	 * Message codes: 2 refreshes the harvest labels and coupon gallery, 3 sets the sign label from
	 * CommData.isSign, and 4 marks signed-in when the reply text reports success or an earlier
	 * sign-in. 1 and 5 show CommData.myGold, 6 and 7 build and show a redeemed coupon's QR code,
	 * and 8 handles a first location fix.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					tv_gain.setText(CommData.myGold+"");
					break;
				case 2:
					if(harvest != null){
						tv_gain.setText(harvest.getGold());
						tv_coupon.setText(harvest.getCardnum());
					}
					gAdapter.notifyDataSetChanged();
					break;
					
				case 3:
					if(CommData.isSign){
						tv_sign.setText("已签到");
					}else{
						tv_sign.setText("签到");
					}
					break;
				case 4:
					String res = (String) msg.obj;
					if (!TextUtils.isEmpty(res) && (res.contains("签到成功") || res.contains("已签过到")) ) {
						tv_sign.setText("已签到");
						CommData.isSign = true;
					}
					break;
				case 5:
					tv_gain.setText(CommData.myGold+"");
					break;
				case 6:
					// Starts the QR step of redemption. The card number is stored as cheapCode and
					// a unique file name is built from the current time, so each redemption writes
					// a new image.
					final String cCode = (String) msg.obj;
					
					final String filePath = Utils.getFileRoot(context) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
					cheapCode = cCode;
					qrPath = filePath;
					// Only generates the image when the deal's time range was set by the exchange
					// confirmation. Without it, no dialog follows.
					if(!TextUtils.isEmpty(time)){
						Thread createQRcodeThread = new Thread(){

							@Override
							public void run() {
								// Encodes the card number as a 260 by 260 image off the main
								// thread. Message 7 is posted only if the file was written, so a
								// failed encode shows nothing.
								boolean success = QRCodeUtil.createQRImage(cCode, 260, 260, filePath);
								if(success){
									mHandler.sendEmptyMessage(7);
								}
							}
							
						};
						
						createQRcodeThread.start();
					}
					break;
				case 7:
					// Decodes the file just written and shows it along with the name and time
					// captured when the user confirmed the exchange.
					if(!TextUtils.isEmpty(cheapCode) && !TextUtils.isEmpty(qrPath)){
						showDiscountDialog(cheapName, cheapCode, time, BitmapFactory.decodeFile(qrPath));
					}
					break;
				case 8:
					// Marks the location as known, so onResume and refreshes fetch nearby deals
					// from then on, and fetches them once now.
					CommData.isLocation = true;
					mainLogic.getNearbyOffers("0","1","8", CommData.longitude+"", CommData.latitude+"");
					break;
			}
		}
	};
	
	/**
	 * Read by the timer thread under objLock. True makes the next tick block until resumeTimer
	 * runs.
	 */
	private boolean isPause = false;
	/**
	 * Time of the last back press that showed the exit hint, used for the two-second double-press
	 * exit.
	 */
	private long exitTime = 0;

	private ExchangeCheapPage eCheapPage;
	/**
	 * Start-to-end date text of the deal being redeemed. It also gates QR creation in messages 6
	 * and 7.
	 */
	private String time;
	/**
	 * Index in cheapPages of the deal whose exchange button was tapped. The discount dialog's
	 * enter action reads it back.
	 */
	private int selectedPosition;
	private String cheapName;
	private NormalDialog normalDialog;
	/**
	 * Parsed advert list. Click handling and the indicator dots both index into it.
	 */
	private JSONArray advertArray;
	private AdvertGalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order matters: initData creates the lists that initViews wraps in adapters, and
		// loadLocalDatas needs those adapters and views to exist.
		initView(R.layout.activity_main);
		
		initData();
		
		initLocation();
		
		initViews();
		
		loadLocalDatas();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Any exception while restoring saved view state is caught and dropped, so the activity
		// carries on with whatever was restored.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
		}
	}

	private void initData() {
		
		login = LoginLogic.getInstance(context);
		mainLogic = MainLogic.getInstance(context);
		// These event IDs must match the cases in onMessageReceive.
		addListener(login, CommAction.LOGIN_RESULT, CommAction.LOGIN_SIGN_IN, CommAction.LOGIN_SIGN_TODAY);
		addListener(mainLogic, CommAction.MAIN_GET_AREA_LIST, CommAction.MAIN_GET_HOMEPAGE_ADS, CommAction.MAIN_GET_NEARBY_OFFERS, CommAction.MAIN_GET_MY_GOLD_COUNT, CommAction.MAIN_GET_REDEEM_NOW, CommAction.MAIN_GET_MY_HARVEST);
		
		CommData.userName = SharedPreferencesUtil.getInstance(context).getUserName();
		CommData.userPwd = SharedPreferencesUtil.getInstance(context).getPasswordWord();
		
		// Logs in automatically only when not already logged in and both a saved user name and
		// password exist.
		if(!CommData.isLogin && !TextUtils.isEmpty(CommData.userName) && !TextUtils.isEmpty(CommData.userPwd)){
			login.login(CommData.userName, CommData.userPwd);
		}
		mainLogic.getHomepageAds("1", null, null, CommAction.MAIN_GET_HOMEPAGE_ADS);
		
		user  = SharedPreferencesUtil.getInstance(context).getUserInfors();
		
		mainLogic.getAreaList("225");	
			
			
		// Lists are created only once and later cleared and refilled in place, because the
		// adapters hold these same instances.
		if(cheapPages == null){
			cheapPages = new ArrayList<CheapPage>();
		}
		
		if(mineCheapPagers == null){
			mineCheapPagers = new ArrayList<MineCheapPager>();
		}
		cheapCode = String.format(resources.getString(R.string.dialog_discount_get_qr_code), "356785152123");
		cheapTime = String.format(resources.getString(R.string.dialog_discount_get_time), "2016-05-23 8:00-10:00");
		resources.getStringArray(R.array.region_name);
		if (regions == null) {
			regions = new ArrayList<Region>();
		}
		finalBitmap = FinalBitmap.getInstance(context);
		
		/*取出本地缓存的区域*/
		String regionPreferences = SharedPreferencesUtil.getInstance(context).getRegions();
		// Loads regions cached by an earlier area-list reply, so the picker works before the
		// network answers. "全部" (All) with id "0" is always first, and regions and
		// CommData.areaList stay index-aligned.
		if(!TextUtils.isEmpty(regionPreferences)){
			List<Region> temp = JSON.parseArray(regionPreferences, Region.class);
			regions.clear();
			CommData.areaList.clear();
			Region qb = new Region("全部", "0");
			regions.add(qb);
			CommData.areaList.add(qb);
			for (Region regin : temp) {
				regions.add(regin);
				CommData.areaList.add(regin);
			}
		}
	}

	private void initLocation() {
		baiduUtils = BaiduMapUtils.getInstance(context);
		// Subscribes before init so the location result reaches onMessageReceive as
		// BAIDU_LOCATION.
		baiduUtils.addListener(this, CommAction.BAIDU_LOCATION);
		baiduUtils.init();
	}

	private void initViews() {
		
		/*初始化刷新控件*/
		refreshView = (PullToRefreshScrollView) findViewById(R.id.main_RefreshView_homePager);
		refreshView.setOnRefreshListener(this);
		
		/*广告轮播图界面*/
		advert_view = (RelativeLayout) findViewById(R.id.advert_view);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		int width = Utils.getScreenWidthAndHeight()[0];
		params.width = width;
		// Keeps the carousel at a 5:2 aspect ratio. For example, a 1080 px wide screen gives a
		// height of 432 px.
		params.height = width * 2 / 5;
		advert_view.setLayoutParams(params);
		/*广告轮播图*/
		image_wall_gallery = (AdvertGallery) findViewById(R.id.image_wall_gallery);
		/*指示点*/
		gallery_point_linear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		/*加载失败*/
		load_fail_text = (TextView) findViewById(R.id.load_fail_text);
		
		/*轮播图点击*/
		image_wall_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no adverts loaded there is nothing to open, so the tap is ignored.
				if (advertArray == null 
						|| advertArray.length() == 0){
					return;
				}
				
				try {
					// Maps the gallery position onto the ad list with modulo, so positions past
					// the end still resolve. For example, with 3 ads, position 7 opens index 1.
					JSONObject jsonObject = advertArray.getJSONObject(position % advertArray.length());
					if(jsonObject != null){
						String url = jsonObject.getString("url");
						Intent intent = new Intent(context, WebViewBaseActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		/*附近超便宜*/
		listView = (ListView) findViewById(R.id.mainListView);
		
		/*签到领金币*/
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_gain = (TextView) findViewById(R.id.tv_gain);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_more = (TextView) findViewById(R.id.tv_more);
		iv_left_arrow = (ImageView) findViewById(R.id.iv_left_arrow);
		iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
		wall_gallery = (SlidingGallery) findViewById(R.id.wall_gallery);
		gAdapter = new GalleyAdapter(context, mineCheapPagers);
		wall_gallery.setAdapter(gAdapter);
		gAdapter.setOnGalleyItemChangeListener(new GalleyAdapter.OnGalleyItemChangeListener() {
			@Override
			public void change(View view, int position) {
				// Highlights the arrows toward which more coupons exist. The first item lights
				// only the right arrow and the last only the left. With 3 coupons, position 1
				// lights both. With a single coupon, the first branch wins.
				if(position == 0){
					setArrowVisiable(false, true);
				}else if(position == mineCheapPagers.size() - 1){
					setArrowVisiable(true, false);
				}else{
					setArrowVisiable(true, true);
				}
			}
		});
		wall_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Opens coupon details with eventId 2 and useId 1, the same extras the discount
				// dialog's enter action sends.
				TransferCheapPager transferCheapPager = Utils.getTransferCheapPager(mineCheapPagers.get(position));
				
				Intent intent = new Intent(context, CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", 2);
				bundle.putInt("useId", 1);
				bundle.putParcelable("cheapPager", transferCheapPager);
				intent.putExtras(bundle);
				startActivity(new Intent(intent));
			}
		});
		
		/*点击监听*/
		findViewById(R.id.oilPrice_layout).setOnClickListener(this);
		
		findViewById(R.id.discount_layout).setOnClickListener(this);
		findViewById(R.id.tv_choice_region).setOnClickListener(this);
		findViewById(R.id.gold_layout).setOnClickListener(this);
		findViewById(R.id.ll_search).setOnClickListener(this);
		
		btn_city = (Button) findViewById(R.id.btn_city);
		btn_city.setOnClickListener(this);
		
		tv_sign.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		
		mAdapter = new CheapPageAdapter(context, cheapPages);
		listView.setAdapter(mAdapter);
		
		updateMan = new UpdateManager(this,appUpdateCb);
		
		mAdapter.SetOnItemExchangeClickListener(new CheapPageAdapter.OnItemExchangeClickListener() {
			
			@Override
			public void OnItemExchangeClick(final int position) {
				// Stored before confirmation, so the discount dialog later looks up this same row.
				selectedPosition = position;
				CheapPage selCheap = cheapPages.get(position);
				int sellOut = selCheap.getSellout(); 
				// A sell-out value of zero or less blocks redemption with a "sold out, cannot
				// redeem" toast.
				if(sellOut <= 0){
					DialogUtils.ToastShow(context, "已售罄，无法兑换"); 
				}else{
					normalDialog = new NormalDialog(context);
					normalDialog.setContentString(resources.getString(R.string.coupon_is_exchange));
					normalDialog.setNormalClickItemListen(new NormalDialog.OnNormalClickItemListen() {
						
						@Override
						public void rightClick() {
							normalDialog.dismiss();
						}
						
						@Override
						public void leftClick() {
							// On confirmation, captures the deal's id, formatted time range and
							// name before requesting redemption. The MAIN_GET_REDEEM_NOW reply and
							// messages 6 and 7 depend on these fields.
							String aid = cheapPages.get(position).getId();
							time = DateUtils.getDateStr(cheapPages.get(position).getStart_time(),
									cheapPages.get(position).getEnd_time());
							cheapName = cheapPages.get(position).getName();
							mainLogic.getRedeemNow(aid, CommAction.MAIN_GET_REDEEM_NOW);
							normalDialog.dismiss();
						}
					});
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				TransferCheapPager transferCheapPager = Utils.getTransferCheapPager(cheapPages.get(position));
				
				Intent intent = new Intent(context, CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				// List rows open details with eventId 1, unlike the coupon gallery, which uses 2.
				bundle.putInt("eventId", 1);
				bundle.putParcelable("cheapPager", transferCheapPager);
				intent.putExtras(bundle);
				startActivity(new Intent(intent));
			}
		});
		
		listView.setFocusable(false);
	}

	private void loadLocalDatas() {
		
		//	缓存我的优惠劵
		final String myHarvest = SharedPreferencesUtil.getInstance(context).getHarvest();
		
		// Cached copies are shown first so the screen is filled before network replies arrive.
		// Each update path replaces the whole list.
		if(myHarvest != null && !TextUtils.isEmpty(myHarvest)){
			updateHarvest(myHarvest);
		}
		
		//	缓存附近超值
		final String myNearby = SharedPreferencesUtil.getInstance(context).getNearby();
		
		if(myNearby != null && !TextUtils.isEmpty(myNearby)){
			updateNearby(myNearby);
		}

		final String myAdva = SharedPreferencesUtil.getInstance(context).getAdvertisement();
		if(myAdva != null && !TextUtils.isEmpty(myAdva)){
			try {
				updateAdva(myAdva);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks for an app update at most once every 5 minutes (300000 ms) across resumes.
		if(System.currentTimeMillis() - checkUpTime > 5 * 60 * 1000){
			updateMan.checkUpdate();
			checkUpTime = System.currentTimeMillis();
		}
		
		// Nearby deals depend on coordinates, so they are fetched only after a location fix has
		// set CommData.isLocation.
		if(CommData.isLocation){
			mainLogic.getNearbyOffers("0","1","8", CommData.longitude+"", CommData.latitude+"");
		}
		
		mainLogic.getMyHarvest();
		mainLogic.getMyGold();
		user  = SharedPreferencesUtil.getInstance(context).getUserInfors();
		// The sign label has three states: "登录" (log in) when logged out, otherwise "已签到" (signed)
		// or "签到" (sign in) from CommData.isSign.
		if(!CommData.isLogin) {
			tv_sign.setText("登录");
		}else{
			if(CommData.isSign){
				tv_sign.setText("已签到");
			}else{
				tv_sign.setText("签到");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.ll_search:
				startActivity(new Intent(context, SearchActivity.class));
				break;
			case R.id.tv_sign:
				if(!CommData.isLogin){
					startActivity(new Intent(context, LoginActivity.class));
				}else{
					// When logged in, the tap sends the sign-in with the current Unix time in
					// seconds. Otherwise it opens the login screen.
					login.signIn(System.currentTimeMillis() / 1000 + "");
				}
				break;
			case R.id.oilPrice_layout:
				startActivity(new Intent(context, OilPriceActivity.class));
				break;
			case R.id.discount_layout:
				startActivity(new Intent(context, MineActivity.class));
				break;
			case R.id.gold_layout:
				startActivity(new Intent(context, GoldActivity.class));
				break;
			case R.id.tv_choice_region:
				// A new picker is built on each tap from the current regions list. Index 0 is the
				// "All" entry.
				regionDialog = new RegionDialog(context, regions);
				regionDialog.setRegionClickItemLister(new RegionDialog.OnRegionClickItemLister() {
					
					@Override
					public void itemClick(int position) {
						 // Passes the chosen Region to the business discount screen as the
						 // "CurRegion" extra.
						 startActivity(new Intent(context, BusinessDiscountActivity.class).putExtra("CurRegion", regions.get(position)));
						 regionDialog.dismiss();
					}

					@Override
					public void onCancalClick() {
						regionDialog.dismiss();
					}
				});
				break;
			case R.id.tv_more:
				startActivity(new Intent(context, BusinessDiscountActivity.class));
				break;
	
			default:
				break;
		}
	}
	
	private void setAdvertAdapter(){
		if(image_wall_gallery != null){
			// The adapter is created and attached once, then only given new data, so later ad
			// refreshes reuse it.
			if(adapter == null){
				adapter = new AdvertGalleryAdapter(finalBitmap, context, gallery_point_linear, 1);
				image_wall_gallery.setAdapter(adapter);
			}
			adapter.setData(advertArray);
			
			// Restarts the five-second auto-advance and clears any pause for the new data.
			startTimer();
			resumeTimer();
		}
		
		// Dots are rebuilt from scratch each time so their count matches the new ad list.
		if (gallery_point_linear != null) {
			if (gallery_point_linear.getChildCount()>0) {
				gallery_point_linear.removeAllViews();
			}
		}
		
		if (advertArray != null && advertArray.length()>0) {
			int dp10 = (int) resources.getDimension(R.dimen.dp_10);
			int dp8 = (int) resources.getDimension(R.dimen.dp_8);
			for (int i = 0; i < advertArray.length(); i++) {
				LinearLayout.LayoutParams view_lp = new LinearLayout.LayoutParams(dp8, dp8);
				view_lp.setMargins(dp10, 0, 0, dp8);
				ImageView view = new ImageView(context);
				view.setLayoutParams(view_lp);
				// Highlights the dot at index position, which this class leaves at 0, so the first
				// dot starts as current after each rebuild.
				if (i == position) {
					view.setBackgroundResource(R.drawable.sy_hongdian);
				}else {
					view.setBackgroundResource(R.drawable.sy_huidian);
				}
				gallery_point_linear.addView(view);
			}
		}
	}

	private void setArrowVisiable(boolean leftFlag, boolean rightFlag){
		// True selects the highlighted "click2x" arrow drawable, false the plain one.
		iv_left_arrow.setImageDrawable(leftFlag ? resources.getDrawable(R.drawable.sy_zjt_click2x) : resources.getDrawable(R.drawable.sy_zjt));
		iv_right_arrow.setImageDrawable(rightFlag ? resources.getDrawable(R.drawable.sy_yjt_click2x) : resources.getDrawable(R.drawable.sy_yjt));
	}
	
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// Every event, including the location callback, must pass a numeric status string in
		// args[0] and the body in args[1]. A non-numeric status makes parseInt throw
		// NumberFormatException.
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		String result = (String) args[1];
		
		// Any reply re-enables pull-to-refresh.
		isFlush = true;
		
		switch (eventID) {
			case CommAction.LOGIN_RESULT:		
				if(200 == code){
					// On success, stores the profile and credentials, then asks for today's
					// sign-in state and the coupon list, whose replies update the labels.
					SharedPreferencesUtil.getInstance(context).saveUserInfor(result);
					SharedPreferencesUtil.getInstance(context).saveUserNamePassword(CommData.userName,CommData.userPwd);
					CommData.isLogin = true;
					GoloActivityManager.create().finishOthersActivity(MainActivity.class);
					mHandler.sendEmptyMessage(3);
					login.todaysign();
					mainLogic.getMyHarvest();
				}else{
					// 登录失败
					DialogUtils.ToastShow(context, result);
				}
				break;
			case CommAction.LOGIN_SIGN_IN:
				DialogUtils.ToastShow(context, result);
				// The toast shows the server text either way. Gold is re-fetched, and message 4
				// decides from the text whether to mark the user as signed in.
				mainLogic.getMyGold();
				
				Message msgSign = new Message();
				msgSign.obj = result;
				msgSign.what = 4;
				mHandler.sendMessage(msgSign);
				break;
				
			case CommAction.MAIN_GET_HOMEPAGE_ADS:
				try {
					if(!TextUtils.isEmpty(result)){
						// The ad body is cached before parsing, so a malformed body is still saved
						// and the JSONException is only logged.
						SharedPreferencesUtil.getInstance(context).saveAdvertisement(result);
						updateAdva(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			
			case CommAction.MAIN_GET_AREA_LIST:
				if( 200 == code){
					if(!TextUtils.isEmpty(result)){
						// Only non-empty bodies are cached. A body that parses to null leaves just
						// the "All" entry.
						SharedPreferencesUtil.getInstance(context).saveRegions(result);
					}
					
					List<Region> temp = JSON.parseArray(result, Region.class);
					regions.clear();
					CommData.areaList.clear();
					Region qb = new Region("全部", "0");
					regions.add(qb);
					CommData.areaList.add(qb);
					if(temp != null){
						for (Region regin : temp) {
							regions.add(regin);
							CommData.areaList.add(regin);
						}
					}
				}else{
					DialogUtils.ToastShow(context, result);
				}
				break;
				
			case CommAction.MAIN_GET_NEARBY_OFFERS:
				if(code == 200){
					updateNearby(result);
				}else{
					DialogUtils.ToastShow(context, result);
				}
				break;
				
			case CommAction.MAIN_GET_REDEEM_NOW:
				if(200 == code){
					// Redemption flow: a successful reply whose card number can be parsed triggers
					// message 6 to draw its QR code. Code 10010 shows the not-enough-gold dialog
					// instead.
					eCheapPage = JSON.parseObject(result, ExchangeCheapPage.class); 
					// A logged-out user is sent to login and no QR code is produced, even though
					// the reply succeeded.
					if(!CommData.isLogin){
						startActivity(new Intent(context, LoginActivity.class));
						return;
					}
					if(eCheapPage != null){
						if(!TextUtils.isEmpty(time)){
							Message msg = new Message();
							msg.what = 6;
							msg.obj = eCheapPage.getCard_no();
							mHandler.sendMessage(msg);
						}
					}else{
						DialogUtils.ToastShow(context, getString(R.string.exchage_discount_fail));
					}
				}else if(code == 10010){
					showGoldLessDialog();
				}else{
					DialogUtils.ToastShow(context, result);
				}
				break;
				
			case CommAction.MAIN_GET_MY_HARVEST:
				//	我的优惠劵
				if(code == 200){
					SharedPreferencesUtil.getInstance(context).saveHarvest(result);
					updateHarvest(result);
				}
				break;
				
			case CommAction.MAIN_GET_MY_GOLD_COUNT:
				if(code == 200){
					// Message 5 is sent even on failure, so the label then shows the last known
					// gold count.
					CommData.myGold = Integer.parseInt(result);
				}
				mHandler.sendEmptyMessage(5);
				break;
				
			case CommAction.LOGIN_SIGN_TODAY:
				if(!TextUtils.isEmpty(result)){
					// "0" clears and "1" sets the signed flag, and other numbers keep the previous
					// value. An empty body counts as not signed. A non-numeric body makes parseInt
					// throw.
					int tSign = Integer.parseInt(result);
					if(tSign == 0){
						CommData.isSign = false;
					}else if((tSign == 1)){
						CommData.isSign = true;
					}
				}else{
					CommData.isSign = false;
				}
				mHandler.sendEmptyMessage(3);
				break;
				
			case CommAction.BAIDU_LOCATION:
				if(code == 200){
					mHandler.sendEmptyMessage(8);
				}
				break;
		}
	}

	private void updateHarvest(String result) {
		// The old list is cleared before parsing, so a body that parses to null leaves the gallery
		// empty. Labels only refresh through message 2 when a harvest object was parsed.
		mineCheapPagers.clear();
		harvest = JSON.parseObject(result, Harvest.class);

		if(harvest != null){
			List<MineCheapPager> temp = JSON.parseArray(harvest.getList(), MineCheapPager.class);
			if(temp != null){
				for (MineCheapPager mcp : temp) {
					mineCheapPagers.add(mcp);
				}
			}
			mHandler.sendEmptyMessage(2);
		}
	}

	private void updateNearby(String result) {
		cheapPages.clear();
		List<CheapPage> temp = JSON.parseArray(result, CheapPage.class);
		if(temp != null){
			for (CheapPage cp : temp) {
				cheapPages.add(cp);
			}
		}
		// Caches the body on every call. The cache-loading path therefore writes back the same
		// string it just read.
		SharedPreferencesUtil.getInstance(context).saveNearby(result);
		
		mAdapter.notifyDataSetChanged();
	}

	private void updateAdva(String result) throws JSONException {
		// Throws JSONException on a body that is not a JSON array. Both callers catch it and keep
		// the previous carousel.
		advertArray = new JSONArray(result);
		if(advertArray != null && advertArray.length() != 0){
			load_fail_text.setVisibility(View.GONE);
			setAdvertAdapter();
		}else{
			load_fail_text.setVisibility(View.VISIBLE);
		}
		
	}

	private void startTimer() {
		// Cancels any running timer first, so repeated ad refreshes never leave two timers
		// advancing the carousel.
		stopTimer();
		mTimer = new Timer();
		mTimerTask = new GalleryTimerTask();
		// The first tick fires after 5 seconds, then one every 5 seconds.
		mTimer.scheduleAtFixedRate(mTimerTask, 5000, 5000);
	}

	private void stopTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Resetting the flag means a later timer never starts blocked.
		isPause = false;
	}
	
	private void resumeTimer() {
		isPause = false;
		synchronized (objLock) {
			objLock.notifyAll();
		}
	}
	
	public void pauseTimer() {
		// The next tick blocks on objLock until resumeTimer is called.
		isPause = true;
	}
	
	UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {
		@Override
		public void downloadProgressChanged(int progress) {
			// Progress is shown only while the download dialog created by the update confirmation
			// is visible.
			if(updateProgressDialog != null && updateProgressDialog.isShowing()) {
				updateProgressDialog.setProgress(progress);
			}
		}

		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			if(updateProgressDialog != null && updateProgressDialog.isShowing()) {
				updateProgressDialog.dismiss();
			}
			// On success the downloaded package is handed to the update manager. On failure, a
			// retry dialog marks the update state before downloading again.
			if (sucess) {
				updateMan.update();
			} else {
				Utils.Confirm(MainActivity.this, R.string.dialog_error_title,
						R.string.dialog_downfailed_msg,R.string.dialog_downfailed_btndown,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferencesUtil.getInstance(context).setUpState(true);
								updateMan.downloadPackage();
							}
						},R.string.dialog_downfailed_btnnext, null);
			}
		}

		@Override
		public void downloadCanceled() {
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate,
				CharSequence updateInfo) {
			if (hasUpdate) {
				Utils.Confirm(
						MainActivity.this,
						getText(R.string.dialog_update_title),
						getText(R.string.dialog_update_msg).toString()
								+ updateInfo
								+ getText(R.string.dialog_update_msg2)
										.toString(),
						getText(R.string.dialog_update_btnupdate),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Creates a non-cancelable horizontal dialog from 0 to 100 before
								// starting the download, so progress callbacks have somewhere to
								// report.
								updateProgressDialog = new ProgressDialog(
										MainActivity.this);
								updateProgressDialog.setCancelable(false);
								updateProgressDialog
										.setMessage(getText(R.string.dialog_downloading_msg));
								updateProgressDialog.setIndeterminate(false);
								updateProgressDialog
										.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								updateProgressDialog.setMax(100);
								updateProgressDialog.setProgress(0);
								updateProgressDialog.show();
								updateMan.downloadPackage();
							}
						}, getText(R.string.dialog_update_btnnext), null);
			}
		}
	};
	
	private class GalleryTimerTask extends TimerTask {

		@Override
		public void run() {
			synchronized (objLock) {
				// The wait happens while holding objLock, which releases it until resumeTimer's
				// notifyAll. The message is then posted, so a pause delays a tick rather than
				// dropping it.
				if(isPause) {
					try {
						objLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
				}
				mTimerHandler.obtainMessage().sendToTarget();
			}			
		}
	}

	private void showGoldLessDialog() {
		goldLessDialog = new GoldLessDialog(context);
		goldLessDialog.setClickListen(new GoldLessDialog.OnClickListen() {
			
			@Override
			public void earnClick() {
				startActivity(new Intent(context, GoldActivity.class));
				goldLessDialog.dismiss();
			}
			
			@Override
			public void cancelClick() {
				goldLessDialog.dismiss();
			}
		});
	}
	
	private void showDiscountDialog(String couponName, String cheapCode,
			String cheapTime, Bitmap bitmap) {
		discountDialog = new DiscountDialog(context, couponName, cheapCode, cheapTime, bitmap);
		discountDialog.setDiscountClickListen(new DiscountDialog.OnDiscountClickListen() {

			@Override
			public void enterClick() {
				
				// Builds details from the row chosen at exchange time, overriding its card number
				// and id with those from the redemption reply.
				TransferCheapPager transferCheapPager = Utils.getTransferCheapPager(cheapPages.get(selectedPosition));
				transferCheapPager.setCard_no(eCheapPage.getCard_no());
				transferCheapPager.setId(eCheapPage.getId());
				
				Intent intent = new Intent(context, CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", 2);
				bundle.putInt("useId", 1);
				bundle.putParcelable("cheapPager", transferCheapPager);
				intent.putExtras(bundle);
				startActivity(new Intent(intent));
				discountDialog.dismiss();
			}

			@Override
			public void cancelClick() {
				discountDialog.dismiss();
			}
		});
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no more ticks post to the carousel after the activity is gone, and
		// stops location updates.
		stopTimer();
		if(baiduUtils != null){
			baiduUtils.stop();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			L.e(CommAction.tag, "onKeyDown", "程序退出：当前："+System.currentTimeMillis() + "exitTime="+exitTime+"   cha="+(System.currentTimeMillis() - exitTime));
			// Requires two back presses within 2000 ms to exit. For example, a press at t then
			// another at t+1500 finishes the activity, while t+2500 shows the hint again and
			// restarts the window.
			if (System.currentTimeMillis() - exitTime > 2000) {

				DialogUtils.ToastShow(context, "再按一次退出程序");
				
				exitTime = System.currentTimeMillis();
			} else {
				GoloActivityManager.create().finishActivity(MainActivity.this);
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A pull-down reloads everything the screen shows: auto-login if needed, ads, regions,
		// nearby deals when located, and coupons.
		if(isFlush){
			if(!CommData.isLogin && !TextUtils.isEmpty(CommData.userName) && !TextUtils.isEmpty(CommData.userPwd)){
				login.login(CommData.userName, CommData.userPwd);
			}
			mainLogic.getHomepageAds("1", null, null, CommAction.MAIN_GET_HOMEPAGE_ADS);
			mainLogic.getAreaList("225");
			if(CommData.isLocation){
				mainLogic.getNearbyOffers("0","1","8", CommData.longitude+"", CommData.latitude+"");
			}
			mainLogic.getMyHarvest();
			isFlush = false;
		}
		// Completes immediately rather than after the replies, so the refresh indicator collapses
		// right away.
		refreshView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A pull-up reloads only nearby deals and coupons. It shares the isFlush gate with
		// pull-down.
		if(isFlush){
			if(CommData.isLocation){
				mainLogic.getNearbyOffers("0","1","8", CommData.longitude+"", CommData.latitude+"");
			}
			mainLogic.getMyHarvest();
			isFlush = false;
		}
		refreshView.onRefreshComplete();
	}
	
}
