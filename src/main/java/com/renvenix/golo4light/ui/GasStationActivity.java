/*
 * Shows one partner station's name, address, phone, banner and a paged list of its discount
 * offers, and lets the user open an offer, redeem it, or call the station. Station data comes from
 * the "shop" intent extra or, when "isSchedule" is set, from a seller-details request keyed by the
 * schedule id. Replies for the three registered actions all arrive in onMessageReceive, which
 * parses them and refreshes the list or the header. Redeeming runs in a chain: exchange click,
 * confirm dialog, redeem request, then a QR image built on a worker thread and shown in a discount
 * dialog. The fields time, cheapName, selectedPosition and eCheapPage carry state between those
 * steps.
 */
package com.renvenix.golo4light.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.CheapPageAdapter;
import com.renvenix.golo4light.bean.CheapPage;
import com.renvenix.golo4light.bean.CheapSchedule;
import com.renvenix.golo4light.bean.CooperativeShop;
import com.renvenix.golo4light.bean.ExchangeCheapPage;
import com.renvenix.golo4light.bean.TransferCheapPager;
import com.renvenix.golo4light.dialog.DiscountDialog;
import com.renvenix.golo4light.dialog.GoldLessDialog;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.ui.setting.LoginActivity;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.DateUtils;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.QRCodeUtil;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.utils.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo4light.view.ListViewForScrollView;
import com.renvenix.golo4light.view.NormalDialog;
import com.renvenix.golo4light.zb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加油站界面
 */
public class GasStationActivity extends BaseActivity {
	/**
	 * Set from the intent extra or replaced by parsed seller details; while null, updateUI leaves
	 * the header empty.
	 */
	private CooperativeShop shop;
	private MainLogic mainLogic;
	private TextView tv_gas_station_name;
	private TextView tv_gas_station_address;
	private TextView tv_gas_station_telephone;
	private ImageView iv_gas_station_banner;
	private ListViewForScrollView listView;
	private ScrollView myScrollView;
	private String telephone;
	private boolean isSchedule;
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig displayConfig;
	private CheapPageAdapter mAdapter;
	/**
	 * Shared with mAdapter and changed in place, so notifyDataSetChanged is enough to show new
	 * offers.
	 */
	private List<CheapPage> cheapPages = null;
	/**
	 * One-based offer page number; a reply for page 1 replaces the list, and later pages are
	 * appended.
	 */
	private int cPage = 1;
	private String shopID;
	private CheapSchedule Schedule;
	/**
	 * Validity text captured when an exchange is confirmed; if it is empty when the redeem reply
	 * arrives, a failure toast is shown instead of the dialog.
	 */
	private String time;
	private String cheapName;
	/**
	 * Index into cheapPages of the coupon whose exchange dialog was opened last, read again when
	 * the discount dialog's enter button is pressed.
	 */
	private int selectedPosition;
	private ExchangeCheapPage eCheapPage;
	private NormalDialog normalDialog;
	private GoldLessDialog goldLessDialog;

	private int position;
	private NormalDialog telephoneDialog;
	private DiscountDialog discountDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.oilPrice_title_gas_station, R.layout.activity_gas_station,
				new int[] {});
		// initData must run first: it creates cheapPages for the adapter and displayConfig for
		// updateUI.
		initData();
		initViews();

	}
	private void initData() {
		if (cheapPages==null) {
			cheapPages = new ArrayList<CheapPage>();
		}
		shop = (CooperativeShop) getIntent().getSerializableExtra("shop");
		mainLogic = MainLogic.getInstance(context);
		// Replies for these three action ids are delivered to onMessageReceive.
		addListener(mainLogic, CommAction.MAIN_GET_SELLER_DETAILS, CommAction.MAIN_GET_PREFERENTIAL_ACTIVITY, CommAction.MAIN_GET_REDEEM_NOW_GAS);
		finalBitmap = FinalBitmap.getInstance(context);
		finalBitmap.setSetSrcFlag(false);
		isSchedule = getIntent().getBooleanExtra("isSchedule", false);
		// In schedule mode the "Schedule" extra must be present, since its id is read at once.
		if (isSchedule) {
			Schedule = (CheapSchedule) getIntent().getSerializableExtra("Schedule");
			mainLogic.getSellerDetails(Schedule.getId());
		}
		displayConfig = new BitmapDisplayConfig();
	}
	private void initViews() {
		tv_gas_station_name = (TextView) findViewById(R.id.tv_gas_station_name);
		tv_gas_station_address = (TextView) findViewById(R.id.tv_gas_station_address);
		tv_gas_station_telephone = (TextView) findViewById(R.id.tv_gas_station_telephone);
		iv_gas_station_banner = (ImageView) findViewById(R.id.iv_gas_station_banner);
		myScrollView = (ScrollView) findViewById(R.id.myScrollView);
		findViewById(R.id.ll_gas_station_telephone).setOnClickListener(this);
		// The -1 values (MATCH_PARENT) are then overridden: the banner is screen-wide with a 5:3
		// ratio, so a 1080 px width gives 1080 * 3 / 5 = 648 px height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		int []measure = Utils.getScreenWidthAndHeight();
		params.width = measure[0];
		params.height = measure[0] * 3 / 5;
		iv_gas_station_banner.setLayoutParams(params);
		listView = (ListViewForScrollView) findViewById(R.id.listview_gas_discount);

		mAdapter = new CheapPageAdapter(context, cheapPages);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes cheapPages directly because the adapter is built on that
				// same list.
				TransferCheapPager transferCheapPager = Utils.getTransferCheapPager(cheapPages.get(position));
				Intent intent = new Intent(context, CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", 1);
				bundle.putParcelable("cheapPager", transferCheapPager);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		mAdapter.SetOnItemExchangeClickListener(new CheapPageAdapter.OnItemExchangeClickListener() {
			
			@Override
			public void OnItemExchangeClick(int position) {
				normalDialog = new NormalDialog(context);
				normalDialog.setContentString(resources.getString(R.string.coupon_is_exchange));
				// Stored so that showDiscountDialog can look up the same coupon after the redeem
				// reply.
				selectedPosition = position;
				normalDialog.setNormalClickItemListen(new NormalDialog.OnNormalClickItemListen() {
					
					@Override
					public void rightClick() {
						normalDialog.dismiss();
					}
					
					@Override
					public void leftClick() {
					    		// The name and date range are saved before the request because the
					    		// reply handler needs them to build the discount dialog.
					    		String aid = cheapPages.get(position).getId();
						time = DateUtils.getDateStr(cheapPages.get(position).getStart_time(), cheapPages.get(position).getEnd_time());
						cheapName = cheapPages.get(position).getName();
						mainLogic.getRedeemNow(aid, CommAction.MAIN_GET_REDEEM_NOW_GAS);
						normalDialog.dismiss();
					}
				});
				
			}
		});
		// In schedule mode shop is still null here; the header is filled later through mHandler
		// once seller details arrive.
		updateUI();
		// 禁止ListView 获取焦点
		listView.setFocusable(false);
		// The first page is requested with the shop id, or with the schedule id when no shop was
		// passed.
		if (shop != null) {
			getPreferentialList(false, shop.getId());
		} else {
			if (isSchedule&&Schedule!=null) {
				getPreferentialList(false, Schedule.getId());
			}
		}
	}
	/**
	 * Also run from mHandler message 1 after seller details are parsed; it does nothing while shop
	 * is null.
	 */
	private void updateUI() {
		if (shop != null) {
			// 设置界面数据
			tv_gas_station_name.setText(shop.getSellername());
			String s = getResources().getString(
					R.string.oilPrice_gas_station_address);
			tv_gas_station_address.setText(String.format(s, shop.getAddress()));
			tv_gas_station_telephone.setText(shop.getTel());
			telephone = shop.getTel();
			// The jyz_banner drawable is shown if the banner URL fails to load.
			displayConfig.setLoadfailDrawable(getResources().getDrawable(R.drawable.jyz_banner));
			finalBitmap.display(iv_gas_station_banner, shop.getBanner_url(), displayConfig);
			titleName.setText(shop.getSellername());
		}
	}
	
	/**
	 * Moves cPage before sending, e.g. from page 1 a load-more call asks for page 2, and any other
	 * call goes back to 1; each page asks for 15 items.
	 */
	public void getPreferentialList(boolean loadMore, String seller_id) {
		if (loadMore) {
			cPage++;
		} else {
			cPage = 1;
		}
		mainLogic.getPreferentialActivity(seller_id, cPage + "", 15 + "");
	}
	public int getcPage() {
		return cPage;
	}
	public void setcPage(int cPage) {
		this.cPage = cPage;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_gas_station_telephone:
			// With no phone number known, tapping the row does nothing.
			if (!TextUtils.isEmpty(telephone)) {
				telephoneDialog = new NormalDialog(context);
				telephoneDialog.setContentString(resources.getString(R.string.coupon_telephone));
				telephoneDialog.setNormalClickItemListen(new NormalDialog.OnNormalClickItemListen() {
					@Override
					public void rightClick() {
						telephoneDialog.dismiss();
					}
					@Override
					public void leftClick() {
						// ACTION_CALL places the call directly rather than opening the dialer.
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + telephone);
						intent.setData(data);
						startActivity(intent);
						telephoneDialog.dismiss();
					}
				});
			}

			break;
		}
		
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// Every reply carries a numeric status string in args[0] and a body string in args[1].
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		final String result = (String) args[1];
		switch (eventID) {
		case CommAction.MAIN_GET_SELLER_DETAILS:
			if (200 == code) {
				if (!TextUtils.isEmpty(result)) {
					shop = JSON.parseObject(result, CooperativeShop.class);
					// The header refresh goes through mHandler, so updateUI runs on the thread
					// that owns the handler.
					mHandler.sendEmptyMessage(1);
				}
			} else {
				DialogUtils.ToastShow(context, result);
			}
			break;
		case CommAction.MAIN_GET_PREFERENTIAL_ACTIVITY: // 优惠页面
			if (200 == code) {
				List<CheapPage> temp = JSON.parseArray(result, CheapPage.class);
				// cPage is 1 after a fresh request, so the old offers are dropped before the new
				// page is added.
				if (getcPage()==1) {
					cheapPages.clear();
				}
				if (temp != null) {
					for (CheapPage cp : temp) {
						cheapPages.add(cp);
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				DialogUtils.ToastShow(context, result);
			}
			break;
		case CommAction.MAIN_GET_REDEEM_NOW_GAS:
			if (200 == code) {
				eCheapPage = JSON.parseObject( result, ExchangeCheapPage.class);
				// The reply is parsed first, but a logged-out user is sent to login and no dialog
				// is shown.
				if (!CommData.isLogin) {
					 startActivity(new Intent(context, LoginActivity.class));
					 return;
				}
				if (eCheapPage!= null&&(!TextUtils.isEmpty(time))) {
					final String cheapCode = eCheapPage.getCard_no();
					// A timestamped file name gives each redemption its own QR image under the
					// app's file root.
					final String filePath = Utils.getFileRoot(context) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
					// The 260x260 QR image is written off the main thread; only on success is the
					// dialog shown via mHandler, which decodes the file there. On failure nothing
					// is shown.
					Thread createQRcodeThread = new Thread(){
						public void run() {
							boolean success = QRCodeUtil.createQRImage(cheapCode, 260, 260, filePath);
							if (success) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										showDiscountDialog(cheapName, cheapCode, time, BitmapFactory.decodeFile(filePath));
									}
								});
							}
						}
					} ;
					createQRcodeThread.setName("CreateQRcodeThread");
					createQRcodeThread.start();
				} else {
					DialogUtils.ToastShow(context, getString(R.string.exchage_discount_fail));
				}
			} else {
				// Status 10010 opens the not-enough-gold dialog; any other failure shows the reply
				// text.
				if (code==10010) {
					showGoldLessDialog();
				} else {
					DialogUtils.ToastShow(context, result);
				}
			}
			break;
		}
	}
	/**
	 * Only message 1 (seller details parsed) is handled, by refreshing the header.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					updateUI();
					break;
			}
		};
	};
	/**
	 * The enter button opens details for cheapPages.get(selectedPosition) with the redeemed card
	 * number and id, using eventId 2. selectedPosition must still index the coupon whose exchange
	 * was confirmed.
	 */
	private void showDiscountDialog(String couponName, String cheapCode, String cheapTime, Bitmap bitmap) {
		discountDialog = new DiscountDialog(context, couponName, cheapCode, cheapTime, bitmap);
		discountDialog.setDiscountClickListen(new DiscountDialog.OnDiscountClickListen() {
			
			@Override
			public void enterClick() {
				TransferCheapPager transferCheapPager = Utils.getTransferCheapPager(cheapPages.get(selectedPosition));
				// The redeemed card number and id replace those copied from the listed coupon.
				transferCheapPager.setCard_no(eCheapPage.getCard_no());
				transferCheapPager.setId(eCheapPage.getId());
				Intent intent = new Intent(context, CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", 2);
				bundle.putInt("useId", 1);
				bundle.putParcelable("cheapPager", transferCheapPager);
				intent.putExtras(bundle);
				startActivity(intent);
				discountDialog.dismiss();
			}
			
			@Override
			public void cancelClick() {
				discountDialog.dismiss();
			}
		});
		
	}
	/**
	 * The earn button leads to GoldActivity, where gold can be gained.
	 */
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
	
}
