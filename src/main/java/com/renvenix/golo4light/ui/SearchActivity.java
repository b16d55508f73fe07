/*
 * Searches coupons by keyword and lets the user redeem one from the results. Typing in the title
 * box or tapping the right title button calls loadData, which asks MainLogic for a search; replies
 * come back through onMessageReceive by event id and refill cheapPages, the list the adapter
 * shows. Redeeming goes through a confirm dialog that stores selectedPosition, time and cheapName
 * before calling getRedeemNow. A 200 reply sends message 1 to mHandler, which writes a QR image on
 * a worker thread and then posts message 2 to build the success dialog from cheapCode, qrPath and
 * the stored fields. Code 10010 instead posts message 3 for the gold-shortage dialog.
 */
package com.renvenix.golo4light.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.CheapPageAdapter;
import com.renvenix.golo4light.bean.CheapPage;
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
import com.renvenix.golo4light.utils.GoloActivityManager;
import com.renvenix.golo4light.utils.QRCodeUtil;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.view.NormalDialog;
import com.renvenix.golo4light.zb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索卡劵页面
 * 
 */
public class SearchActivity extends BaseActivity {

	private MainLogic mainLogic;
	private ListView listView;

	/**
	 * The same list instance is handed to CheapPageAdapter, so it is cleared and refilled in place
	 * and followed by notifyDataSetChanged rather than replaced.
	 */
	private List<CheapPage> cheapPages = null;
	private CheapPageAdapter mAdapter;
	private EditText title_text;
	private String keyword;
	private DiscountDialog discountDialog;
	private GoldLessDialog goldLessDialog;// 金币不足提示框
	private ExchangeCheapPage eCheapPage;
	private int position;
	/**
	 * Validity text built in leftClick from the chosen coupon's start and end times; an empty
	 * value stops the redeem reply from reaching the QR step and the success dialog.
	 */
	private String time;
	/**
	 * Set together with qrPath in handler case 1 and read in case 2; both must be non-empty for
	 * the success dialog to appear.
	 */
	private String cheapCode = "";
	private String qrPath = "";
	private String cheapName;
	private NormalDialog normalDialog;
	
	/**
	 * Index of the row whose exchange button was tapped; enterClick uses it to look up the coupon
	 * in cheapPages again.
	 */
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.activity_search);
		initViews();
		initData();

	}

	private void initViews() {
		findViewById(R.id.title_search_back_image).setOnClickListener(this);
		findViewById(R.id.tv_title_search_right).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		title_text = (EditText) findViewById(R.id.title_text);

		// Every edit triggers a search, so each keystroke sends a request, and emptying the box
		// clears the list and shows the hint toast.
		title_text.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				loadData();
			}
		});



	}

	private void initData() {
		if (cheapPages == null) {
			cheapPages = new ArrayList<CheapPage>();
		}

		mainLogic = MainLogic.getInstance(context);
		// Replies for both event ids arrive in onMessageReceive.
		addListener(mainLogic, CommAction.MAIN_USER_SEARCH, CommAction.MAIN_GET_REDEEM_NOW_SEARCH);

		mAdapter = new CheapPageAdapter(context, cheapPages);
		listView.setAdapter(mAdapter);
		mAdapter.SetOnItemExchangeClickListener(new CheapPageAdapter.OnItemExchangeClickListener() {
			
			@Override
			public void OnItemExchangeClick(final int position) {
				SearchActivity.this.selectedPosition = position;
				
				// A new dialog is created on each tap and kept in the field, which the click
				// callbacks below use to dismiss it.
				normalDialog= new NormalDialog(context);
				normalDialog.setContentString(resources.getString(R.string.coupon_is_exchange));
				normalDialog.setNormalClickItemListen(new NormalDialog.OnNormalClickItemListen() {
					
					@Override
					public void rightClick() {
						normalDialog.dismiss();
					}
					
					@Override
					public void leftClick() {
						// The name and validity text are saved here because the success dialog
						// needs them after the asynchronous redeem reply arrives.
						String aid=cheapPages.get(position).getId();
						time=DateUtils.getDateStr(cheapPages.get(position).getStart_time(),cheapPages.get(position).getEnd_time());
						cheapName=cheapPages.get(position).getName();
						mainLogic.getRedeemNow(aid, CommAction.MAIN_GET_REDEEM_NOW_SEARCH);
						normalDialog.dismiss();
					}
				});
			}
		});



		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// eventId 1 opens the details page for a plain browse, unlike the eventId 2 plus
				// useId 1 sent after a redemption.
				TransferCheapPager transferCheapPager = Utils
						.getTransferCheapPager(cheapPages.get(position));
				Intent intent = new Intent(context,
						CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", 1);
				bundle.putParcelable("cheapPager", transferCheapPager);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	/**
	 * 点击事件setOnClickListener
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		// 返回
		case R.id.title_search_back_image:
			GoloActivityManager.create().finishActivity(SearchActivity.this);
			break;
		case R.id.tv_title_search_right:
			loadData();
			break;
		}
	}

	public void loadData() {	
		// Trimmed, so input of only spaces counts as empty and takes the clearing branch.
		keyword = title_text.getEditableText().toString().trim();
		if (!TextUtils.isEmpty(keyword)) {
			mainLogic.getSearch(keyword);
		} else {
			cheapPages.clear();
			mAdapter.notifyDataSetChanged();
			DialogUtils.ToastShow(context, "请输入地区,地址,商家名称...");
		}
	}

	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// args[0] carries the status code as a string and args[1] the payload; a non-numeric code
		// makes parseInt throw NumberFormatException.
		String codeStr = (String) args[0];
		int code = Integer.parseInt(codeStr);
		String result = (String) args[1];
		switch (eventID) {

		case CommAction.MAIN_USER_SEARCH:
			if (code == 200) {
				cheapPages.clear();
				List<CheapPage> temp = JSON
						.parseArray(result, CheapPage.class);
				// If the box was emptied after the request went out, keyword is empty and the
				// reply is dropped, leaving the list cleared.
				if (!TextUtils.isEmpty(keyword)) {
					for (CheapPage cp : temp) {
						cheapPages.add(cp);
					}
				}
				mAdapter.notifyDataSetChanged();

			}
			break;
		case CommAction.MAIN_GET_REDEEM_NOW_SEARCH:
			if (200 == code) {
				eCheapPage = JSON.parseObject(result,
						ExchangeCheapPage.class);
				
				// The login check comes after parsing; without login the user is sent to
				// LoginActivity and no dialog is shown.
				if (!CommData.isLogin) {
					startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				if (eCheapPage != null) {
					if (!TextUtils.isEmpty(time)) {// 判断是否是使用日期
						final String cCode=eCheapPage.getCard_no();
						// The card number travels to the handler as message 1, where the QR file
						// is generated.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = cCode;
						mHandler.sendMessage(msg);
					}
				} else {
					DialogUtils.ToastShow(context, getString(R.string.exchage_discount_fail));
				}
			}else if(code==10010){
				mHandler.sendEmptyMessage(3);
			}else{
				DialogUtils.ToastShow(context, result);
			}
			break;
		}
	}

	/**
	 * 处理消息
	 */
	private Handler mHandler = new Handler() {
		// Created with the no-argument constructor during activity construction, so it runs on the
		// main thread's looper; that is why the worker thread posts message 2 here before touching
		// any dialog.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final String cCode=(String)msg.obj;
				// The file name includes the current time in milliseconds, so each redemption
				// writes a new image under the app's file root.
				final String filePath=Utils.getFileRoot(context)+File.separator+"qr_"+System.currentTimeMillis()+".jpg";
				cheapCode = cCode;
				qrPath=filePath;
				if (!TextUtils.isEmpty(time)) {// 判断是否是使用日期
					Thread createQRcodeThread = new Thread() {
			            @Override
			            public void run() {
			        		// Draws a 260 by 260 image of the card number; on failure no message
			        		// is posted and no success dialog appears.
			        		boolean success=QRCodeUtil.createQRImage(cCode, 260, 260, filePath);
			        		if (success) {
			        			mHandler.sendEmptyMessage(2);
							}
			            } 
			        };
			        createQRcodeThread.start();
				} 
				break;
			case 2://兑换成功弹窗
				if (!TextUtils.isEmpty(cheapCode)&&!(TextUtils.isEmpty(qrPath))) {
					// The saved QR file is decoded back into a bitmap to show inside the dialog.
					Bitmap logoBitmap=BitmapFactory.decodeFile(qrPath);
					showDiscountDialog(cheapName, cheapCode, time, logoBitmap);
				}
				break;	
			case 3://金币不足		
				showGoldLessDialog();
				break;	
			}
		};
	};
	/**
	 * 金币不足提示框
	 */
	private void showGoldLessDialog(){
		goldLessDialog =new GoldLessDialog(context);
		goldLessDialog.setClickListen(new GoldLessDialog.OnClickListen() {		
			@Override
			public void earnClick() {//赚取金币
				startActivity(new Intent(context, GoldActivity.class));
				goldLessDialog.dismiss();
			}	
			@Override
			public void cancelClick() {//取消
				goldLessDialog.dismiss();
			}
		});
	}
	
	/**
	 * 兑换卡券成功,弹窗
	 * 
	 * @param couponName:卡券名
	 *            ;cheapCode:卡券号；cheapTime:有效日期；bitmap:二维码图片
	 */
	private void showDiscountDialog(String couponName, String cheapCode,
			String cheapTime, Bitmap bitmap) {
		discountDialog = new DiscountDialog(context, couponName, cheapCode,
				cheapTime, bitmap);
		discountDialog.setDiscountClickListen(new DiscountDialog.OnDiscountClickListen() {

			public void enterClick() {// 去使用：跳到卡券详情页

				// The detail payload comes from the selected list item, with card number and id
				// replaced by those from the redeem reply.
				TransferCheapPager transferCheapPager = Utils
						.getTransferCheapPager(cheapPages.get(selectedPosition));
				transferCheapPager.setCard_no(eCheapPage.getCard_no());
				transferCheapPager.setId(eCheapPage.getId());
				Intent intent = new Intent(context,
						CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", 2);
				bundle.putInt("useId", 1);
				bundle.putParcelable("cheapPager", transferCheapPager);
				intent.putExtras(bundle);
				startActivity(intent);
				discountDialog.dismiss();

			}

			public void cancelClick() {
				discountDialog.dismiss();

			}

		});

	}
}
