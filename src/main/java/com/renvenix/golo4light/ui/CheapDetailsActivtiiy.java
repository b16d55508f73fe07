/*
 * Shows one coupon's details in one of two modes, chosen by the "eventId" extra. Mode 1 is a
 * coupon on sale, with a redeem button and a share menu; mode 2 is a coupon the user holds, with
 * its card number drawn as a QR image and a give or review action. initData reads the extras and
 * sends MainLogic requests for the seller's details and up to three reviews; intiViews then fills
 * the screen from the passed TransferCheapPager. Replies arrive in onMessageReceive, which parses
 * JSON and either updates views or posts numbered messages to the handler field, which also
 * receives share outcomes from actionListener.
 */
package com.renvenix.golo4light.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.CheapCommitAdapter;
import com.renvenix.golo4light.bean.Commit;
import com.renvenix.golo4light.bean.CooperativeShop;
import com.renvenix.golo4light.bean.ExchangeCheapPage;
import com.renvenix.golo4light.bean.TransferCheapPager;
import com.renvenix.golo4light.dialog.DiscountDialog;
import com.renvenix.golo4light.dialog.GoldLessDialog;
import com.renvenix.golo4light.dialog.NavigationDialog;
import com.renvenix.golo4light.dialog.ShareDialog;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.ui.setting.LoginActivity;
import com.renvenix.golo4light.utils.ApplicationConfig;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.GoloActivityManager;
import com.renvenix.golo4light.utils.L;
import com.renvenix.golo4light.utils.QRCodeUtil;
import com.renvenix.golo4light.utils.ShareUtil;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.view.NormalDialog;
import com.renvenix.golo4light.zb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠卷详情页面
 */
public class CheapDetailsActivtiiy extends BaseActivity {
	// 事件ID
	private int eventId = 0;
	// 是否已完成点评赠送
	private int useId = 0;
	private ImageView iv_cheap_details_qrcode, iv_cheap_details_choice2,
			iv_cheap_details_banner, iv_cheap_details_isUsed;
	private TextView tv_cheap_details_choice2, tv_cheap_details_exchage,
			tv_cheap_details_name, tv_cheap_details_acount,
			tv_cheap_details_save, tv_cheap_details_station,
			tv_cheap_details_address, tv_cheap_details_telephone,
			tv_cheap_details_code, tv_cheap_details_time,
			tv_cheap_details_declaration;
	private RelativeLayout rl_cheap_details_commit, rl_cheap_details_noqrcode,
			rl_cheap_details_qrcode;
	private LinearLayout ll_cheap_details_choice2, ll_sjxx;
	private DiscountDialog discountDialog;
	private ShareDialog shareDialog;
	private GoldLessDialog goldLessDialog;
	private NormalDialog normalDialog, normalDialog1;
	private NavigationDialog navigationDialog;
	private ListView listView;
	private ExchangeCheapPage eCheapPage;
	private MainLogic mainLogic;
	private FinalBitmap finalBitmap;
	private CheapCommitAdapter mAdapter;
	private TransferCheapPager transferCheapPager;
	private CooperativeShop shop;
	private List<Commit> commits = null;
	private String shopLa, shopLo, id, cheapName;
	private String time, card_no, declaration, ShareContent, sellername,
			seller_aid;
	private int review;
	private Thread createQRcodeThread;
	private Handler mHandler = new Handler();
	/** 分享类型:1朋友圈，2微信，3QQ */
	private int type = 0;

	/**
	 * initData must run before intiViews, because intiViews reads transferCheapPager, uses
	 * finalBitmap for the banner and binds mAdapter to the commits list, all of which initData
	 * sets up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.coupon_title, R.layout.activity_cheap_details);
		initData();
		intiViews();
	}

	private void initData() {
		mainLogic = new MainLogic(context);
		// Registers this activity for the seven MainLogic event ids that onMessageReceive switches
		// on; a reply whose id is not listed here does not reach it.
		addListener(mainLogic, CommAction.DISCOUNT_DETAILS_COMMIT_SHOW, CommAction.MAIN_GET_SELLER_DETAILS, CommAction.MAIN_GET_EXPLAIN, CommAction.MAIN_GET_REDEEM_NOW, CommAction.DISCOUNT_GIVE_GOLD, CommAction.SHARE_STATUS_CHANGE, CommAction.DISCOUNT_SHARE_GOLD);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("eventId")) {
				eventId = bundle.getInt("eventId", 0);
			}
			// useId is read only in mode 2; in mode 1 it stays 0, so the useId branches in
			// intiViews and onClick never run there.
			if (eventId == 2) {
				if (bundle.containsKey("useId")) {
					useId = bundle.getInt("useId", 0);
				}
			}
			// The "cheapPager" extra must be present: the lines below and the whole of intiViews
			// dereference transferCheapPager.
			if (bundle.containsKey("cheapPager")) {
				transferCheapPager = bundle.getParcelable("cheapPager");
			}
		}
		// Sets the bitmap loader's cache sizes before intiViews displays the banner; onDestroy
		// later clears its memory cache.
		finalBitmap = FinalBitmap.getInstance(context);
		finalBitmap.configDiskCacheSize(100);
		finalBitmap.configMemoryCachePercent(0.2f);
		// The list is created once and handed to the adapter in intiViews, so setCommitAdapter
		// must refill this same list in place for notifyDataSetChanged to show the new rows.
		if (null == commits) {
			commits = new ArrayList<Commit>();
		}
		// The reply comes back as MAIN_GET_SELLER_DETAILS, and the seller fields are filled only
		// when it succeeds.
		mainLogic.getSellerDetails(transferCheapPager.getSeller_id()); // 获取商家详情
		id = transferCheapPager.getSeller_aid();
		// Asks for three reviews of the seller aid, and keeps the aid in id so that
		// onActivityResult can repeat the same request after a new review.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aid", id);
		params.put("num", "3");
		mainLogic.getDiscountCommit(params);// 获取点评列表
		// Used as the share body on every channel, and also as the title for the moments share.
		ShareContent = getResources().getString(R.string.coupon_share_content);
	}

	/**
	 * Binds the views, wires the click targets to onClick, then fills text and visibility
	 * according to the mode and adds the banner and review adapter.
	 */
	@SuppressLint("NewApi")
	private void intiViews() {
		iv_cheap_details_qrcode = (ImageView) findViewById(R.id.iv_cheap_details_qrcode);
		tv_cheap_details_choice2 = (TextView) findViewById(R.id.tv_cheap_details_choice2);
		tv_cheap_details_exchage = (TextView) findViewById(R.id.tv_cheap_details_exchage);
		tv_cheap_details_name = (TextView) findViewById(R.id.tv_cheap_details_name);
		tv_cheap_details_acount = (TextView) findViewById(R.id.tv_cheap_details_acount);
		tv_cheap_details_save = (TextView) findViewById(R.id.tv_cheap_details_save);
		tv_cheap_details_station = (TextView) findViewById(R.id.tv_cheap_details_station);
		tv_cheap_details_address = (TextView) findViewById(R.id.tv_cheap_details_address);
		tv_cheap_details_telephone = (TextView) findViewById(R.id.tv_cheap_details_telephone);
		tv_cheap_details_code = (TextView) findViewById(R.id.tv_cheap_details_code);
		tv_cheap_details_time = (TextView) findViewById(R.id.tv_cheap_details_time);
		iv_cheap_details_banner = (ImageView) findViewById(R.id.iv_cheap_details_banner);
		ll_cheap_details_choice2 = (LinearLayout) findViewById(R.id.ll_cheap_details_choice2);
		iv_cheap_details_choice2 = (ImageView) findViewById(R.id.iv_cheap_details_choice2);
		tv_cheap_details_declaration = (TextView) findViewById(R.id.tv_cheap_details_declaration);
		rl_cheap_details_commit = (RelativeLayout) findViewById(R.id.rl_cheap_details_commit);
		rl_cheap_details_noqrcode = (RelativeLayout) findViewById(R.id.rl_cheap_details_noqrcode);
		rl_cheap_details_qrcode = (RelativeLayout) findViewById(R.id.rl_cheap_details_qrcode);
		iv_cheap_details_isUsed = (ImageView) findViewById(R.id.iv_cheap_details_isUsed);
		ll_sjxx = (LinearLayout) findViewById(R.id.ll_sjxx);
		listView = (ListView) findViewById(R.id.listView_commit);
		listView.setFocusable(false);
		// 设置监听
		ll_cheap_details_choice2.setOnClickListener(this);
		findViewById(R.id.rl_cheap_details_location).setOnClickListener(this);
		findViewById(R.id.rl_cheap_details_call).setOnClickListener(this);
		findViewById(R.id.tv_cheap_details_commit_more)
				.setOnClickListener(this);

		tv_cheap_details_name.setText(transferCheapPager.getName());
		tv_cheap_details_acount.setText(String.format(
				resources.getString(R.string.coupon_details_acount),
				transferCheapPager.getSave()));
		tv_cheap_details_declaration.setText(transferCheapPager.getContent());
		tv_cheap_details_time.setText(transferCheapPager.getTime());
		tv_cheap_details_save.setText(String.format(
				resources.getString(R.string.coupon_details_save),
				transferCheapPager.getRebate()));// 折
		// Mode 2: hides the "no QR" block, shows the card number and starts building its QR image.
		if (eventId == 2) {
			resetTitle(R.string.coupon_pager_title);
			rl_cheap_details_noqrcode.setVisibility(View.GONE);
			rl_cheap_details_qrcode.setVisibility(View.VISIBLE);
			tv_cheap_details_code.setVisibility(View.VISIBLE);
			tv_cheap_details_code.setText(String.format(
					resources.getString(R.string.coupon_details_code),
					transferCheapPager.getCard_no())); // 卡券号
			showQrCode();
			// useId 1 turns the button into a give action, which onClick opens as a share. useId 2
			// adds the stamp image and reads review from the string field: "0" asks for a review,
			// "1" drops the button background and shows the reviewed text, and any other value
			// keeps the layout's default text.
			if (useId == 1) {// 可以赠送
				iv_cheap_details_choice2.setVisibility(View.VISIBLE);
				tv_cheap_details_choice2.setText(resources
						.getString(R.string.coupon_details_choice_give));
			} else if (useId == 2) {
				iv_cheap_details_isUsed.setImageDrawable(resources
						.getDrawable(R.drawable.tuzhang));
				iv_cheap_details_isUsed.setVisibility(View.VISIBLE);
				String reviewStr = transferCheapPager.getReview();
				review = Integer.parseInt(reviewStr);
				if (review == 0) {
					tv_cheap_details_choice2.setText(resources
							.getString(R.string.coupon_details_choice_commit));
				} else if (review == 1) {
					ll_cheap_details_choice2.setBackground(null);
					tv_cheap_details_choice2.setTextColor(resources
							.getColor(R.color.black));
					tv_cheap_details_choice2.setText(resources
							.getString(R.string.coupon_details_choice_commited));
				}
			}
		} else if (eventId == 1) {
			resetTitle(R.string.coupon_title);
			resetTitleRightMenu(new int[] { R.drawable.sjyh_share });// 优惠券详情页面有分享按钮
			rl_cheap_details_noqrcode.setVisibility(View.VISIBLE);
			rl_cheap_details_qrcode.setVisibility(View.GONE);
			// An empty sell count is shown as "0", so the exchange-count format always gets a
			// value.
			if (!TextUtils.isEmpty(transferCheapPager.getSell_count())) {
				tv_cheap_details_exchage.setText(String.format(
						resources.getString(R.string.coupon_details_exchange),
						transferCheapPager.getSell_count()));
			} else {
				tv_cheap_details_exchage.setText(String.format(
						resources.getString(R.string.coupon_details_exchange),
						"0"));
			}
			// Any value above 0 counts as still on sale; 0 or below greys out the button, and
			// onClick checks the same condition again before redeeming.
			int sellout = transferCheapPager.getSellout();// 优惠券是否售罄：0为售罄，1为未售罄
			if (sellout > 0) {// 未售罄
				tv_cheap_details_choice2.setText(resources
						.getString(R.string.exchage_discount_now));
				ll_cheap_details_choice2
						.setBackgroundResource(R.drawable.btn_no_corners_red_normal);
			} else {
				tv_cheap_details_choice2.setText("已售罄");
				ll_cheap_details_choice2
						.setBackgroundResource(R.drawable.btn_no_corners_gray_normal);
			}
		}
		String img_url = transferCheapPager.getImg_url();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The banner height is two fifths of the screen width; for example, a width of 1080 gives
		// a height of 432.
		int width = Utils.getScreenWidthAndHeight()[0];
		params.width = width;
		params.height = width * 2 / 5;
		Drawable syGuang = context.getResources().getDrawable(
				R.drawable.sy_guangg);
		iv_cheap_details_banner.setLayoutParams(params);
		// The same drawable is passed for both placeholder arguments, so the banner shows it
		// until, or instead of, the remote image.
		finalBitmap.display(iv_cheap_details_banner, img_url, syGuang, syGuang);
		mAdapter = new CheapCommitAdapter(context, commits);
		listView.setAdapter(mAdapter);
	}

	/**
	 * Draws the card number as a 200x200 QR image into a new file named after the current time,
	 * then shows it. The file is written off the main thread, and the view update is posted back
	 * through mHandler because views may only be touched on the main thread. The
	 * createQRcodeThread check means at most one such thread is created for each activity
	 * instance. If card_no is empty, nothing is drawn and the image view stays empty.
	 */
	private void showQrCode() {
		iv_cheap_details_qrcode.setVisibility(View.VISIBLE);
		final String filePath = Utils.getFileRoot(context) + File.separator
				+ "qr_" + System.currentTimeMillis() + ".jpg";
		card_no = transferCheapPager.getCard_no();
		if (null == createQRcodeThread) {
			createQRcodeThread = new Thread() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(card_no)) {
						boolean success = QRCodeUtil.createQRImage(card_no,
								200, 200, filePath);// 二维码图片宽高各为200像素
						if (success) {
							mHandler.post(new Runnable() {
								public void run() {
									iv_cheap_details_qrcode
											.setImageBitmap(BitmapFactory
													.decodeFile(filePath));
								}
							});
						}
					}
				};
			};
			createQRcodeThread.setName("CreateQRcodeThread");
			createQRcodeThread.start();
		}
	}

	/**
	 * Every right-menu index opens the share dialog; only mode 1 installs a right-menu icon.
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		showShareDialog();
	}

	/**
	 * 分享
	 */
	public void showShareDialog() {
		// 跳转分享窗口
		final ShareUtil shareUtil = ShareUtil.getInstance();
		// Each channel callback builds the link by mode: mode 1 shares the seller aid and mode 2
		// gives the coupon id. In any other mode the url stays null. type is recorded so that
		// handler case 2 can tell giveDiscount which channel was used. Share results reach handler
		// as queued messages, so type is already set by the time case 2 reads it.
		shareDialog = new ShareDialog(context);
		shareDialog.setShareClickItemLister(new ShareDialog.OnShareClickItemLister() {
			@Override
			public void firstClick() {
				String url = null;
				if (eventId == 1) {
					url = getShareUrl(1, transferCheapPager.getSeller_aid());
				} else if (eventId == 2) {
					url = getShareUrl(2, transferCheapPager.getId());
				}
				shareUtil.share2weichat(context, "微信分享", ShareContent, url,
						actionListener);
				// 2 stands for WeChat, matching the share-type field's legend.
				type = 2;
				shareDialog.dismiss();
			}

			@Override
			public void secondClick() {
				String url = null;
				if (eventId == 1) {
					url = getShareUrl(1, transferCheapPager.getSeller_aid());
				} else if (eventId == 2) {
					url = getShareUrl(2, transferCheapPager.getId());
				}
				shareUtil.share2moment(context, ShareContent, ShareContent, url,
						actionListener);
				// 1 stands for moments.
				type = 1;
				shareDialog.dismiss();
			}

			@Override
			public void thridClick() {
				String url = null;
				if (eventId == 1) {
					url = getShareUrl(1, transferCheapPager.getSeller_aid());
				} else if (eventId == 2) {
					url = getShareUrl(2, transferCheapPager.getId());
				}
				shareUtil.share2qq(context, "QQ分享", ShareContent, url,
						actionListener);
				// 3 stands for QQ.
				type = 3;
				shareDialog.dismiss();
			}

			@Override
			public void onCancalClick() {
				shareDialog.dismiss();
			}
		});
	}

	/**
	 * Makes the review block visible and replaces the list contents in place. An empty result
	 * never reaches this method, because onMessageReceive sends message 6 instead to hide the
	 * block.
	 */
	private void setCommitAdapter(List<Commit> list) {
		rl_cheap_details_commit.setVisibility(View.VISIBLE);
		commits.clear();
		for (Commit commit : list) {
			commits.add(commit);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Needs the seller reply to have set shop; before it arrives, the tap does nothing.
		case R.id.rl_cheap_details_location:// 查看导航
			if (shop != null) {
				shopLa = shop.getLa();
				shopLo = shop.getLo();
				Intent intent = new Intent(this, LocationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("la", shopLa);
				bundle.putString("lo", shopLo);
				bundle.putString("sellername", shop.getSellername());
				bundle.putString("address", shop.getAddress());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.rl_cheap_details_call:// 联系商家
			if (shop != null) {
				final String telephone = shop.getTel();
				// The left button places a call through ACTION_CALL to a "tel:" URI built from the
				// seller's phone; the right button only closes the dialog.
				normalDialog = new NormalDialog(context);
				normalDialog.setContentString(resources
						.getString(R.string.coupon_telephone));
				normalDialog
						.setNormalClickItemListen(new NormalDialog.OnNormalClickItemListen() {
							@Override
							public void rightClick() {
								normalDialog.dismiss();
							}

							@Override
							public void leftClick() {
								Intent intent = new Intent(
										Intent.ACTION_CALL);
								Uri data = Uri
										.parse("tel:" + telephone);
								intent.setData(data);
								startActivity(intent);
								normalDialog.dismiss();
							}
						});
			}
			break;
		case R.id.tv_cheap_details_commit_more:// 更多点评
			Intent intent = new Intent(context, CommitMoreActivity.class);
			intent.putExtra("aid", transferCheapPager.getSeller_aid());
			startActivity(intent);
			break;
		// Mode 2 with a used coupon opens the review screen, but only while review is "0"; the
		// request code 1 leads back to onActivityResult. Mode 2 with a coupon that can be given
		// opens the share dialog.
		case R.id.ll_cheap_details_choice2:
			if (eventId == 2) {
				if (useId == 2) {
					String review = transferCheapPager.getReview();
					if (Integer.parseInt(review) == 0) {
						intent = new Intent(context, CommitActivity.class);
						intent.putExtra("id", transferCheapPager.getId());
						startActivityForResult(intent, 1);
					}
				} else if (useId == 1) {
					showShareDialog();
				}
			} else if (eventId == 1) {
				int sellout = transferCheapPager.getSellout();// 优惠券是否售罄：0为售罄，1为未售罄
				// The same on-sale rule as in intiViews: at 0 or below, the user gets a toast and
				// no request is sent.
				if (sellout <= 0) {// 售罄,不能兑换
					DialogUtils.ToastShow(context, "已售罄，无法兑换");
					return;
				}
				normalDialog1 = new NormalDialog(context);
				normalDialog1.setContentString(resources
						.getString(R.string.coupon_is_exchange));
				normalDialog1
						.setNormalClickItemListen(new NormalDialog.OnNormalClickItemListen() {
							@Override
							public void rightClick() {
								normalDialog1.dismiss();
							}

							@Override
							public void leftClick() {
								// time and cheapName are saved here because the
								// MAIN_GET_REDEEM_NOW reply needs them later to build the discount
								// dialog.
								String aid = transferCheapPager.getSeller_aid();
								time = transferCheapPager.getTime();
								cheapName = transferCheapPager.getName();
								mainLogic.getRedeemNow(aid, CommAction.MAIN_GET_REDEEM_NOW);
								normalDialog1.dismiss();
							}
						});
			}
			break;
		}
	}

	/**
	 * Runs from handler case 4, only after onMessageReceive has parsed shop from a successful
	 * seller reply.
	 */
	private void updateCooperativeShop() {
		ll_sjxx.setVisibility(View.VISIBLE);
		tv_cheap_details_station.setText(shop.getSellername());
		tv_cheap_details_address.setText(shop.getAddress());
		tv_cheap_details_telephone
				.setText(String.format(resources
						.getString(R.string.coupon_details_telephone), shop
						.getTel()));
	}

	/**
	 * For every MainLogic event, args[0] holds the status code as a string and args[1] holds the
	 * payload string; replies from other senders are ignored.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof MainLogic) {
			String codeStr = (String) args[0];
			int code = Integer.parseInt(codeStr);
			String result = (String) args[1];
			String text;
			switch (eventID) {
			case CommAction.DISCOUNT_DETAILS_COMMIT_SHOW:// 点评列表
				// A non-200 code leaves the review block as it is; an empty payload or empty array
				// hides it through message 6.
				if (code == 200) {
					if (!TextUtils.isEmpty(result)) {
						List<Commit> list = JSON.parseArray(result,
								Commit.class);
						if (list.size() == 0) {
							handler.sendEmptyMessage(6);
						} else {
							setCommitAdapter(list);
						}
					} else {
						handler.sendEmptyMessage(6);
					}
				}
				break;
			case CommAction.MAIN_GET_SELLER_DETAILS:// 获得商家信息
				if (200 == code) {
					if (!TextUtils.isEmpty(result)) {
						shop = JSON.parseObject(result, CooperativeShop.class);
						handler.sendEmptyMessage(4);
					}
				} else {
					DialogUtils.ToastShow(context, result);
				}
				break;
			case CommAction.SHARE_STATUS_CHANGE:// 分享
				// Code 1 is treated like a failed share, and shows the same failure toast as
				// message 1.
				if (code == 1) {
					handler.sendEmptyMessage(1);
				}
				break;
			case CommAction.DISCOUNT_GIVE_GOLD:// 卷赠送
				if (code == 200) {
					text = resources
							.getString(R.string.coupon_give_sucessful);
				} else {
					text = resources.getString(R.string.coupon_give_false);
				}
				DialogUtils.ToastShow(context, text);
				L.i("优惠卷赠送结果:" + text);

				break;

			case CommAction.DISCOUNT_SHARE_GOLD:// 分享
				if (code == 200) {
					text = resources
							.getString(R.string.coupon_share_sucessful);
				} else {
					text = resources.getString(R.string.coupon_share_false);
				}
				DialogUtils.ToastShow(context, text);
				L.i("优惠卷分享结果:" + text);
				break;

			case CommAction.MAIN_GET_EXPLAIN:// 获得商家详情
				if (200 == code) {
					declaration = result;
					handler.sendEmptyMessage(5);
				} else {
					DialogUtils.ToastShow(context, result);
				}
				break;
			// On 200 the exchange result is parsed first, but if the user is not logged in the
			// login screen opens and nothing more happens. Code 10010 opens the GoldLessDialog,
			// and any other code shows the payload as a toast.
			case CommAction.MAIN_GET_REDEEM_NOW:// 兑换优惠券，返回二维码
				if (200 == code) {
					eCheapPage = JSON
							.parseObject(result, ExchangeCheapPage.class);
					if (!CommData.isLogin) {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						return;
					}
					if (eCheapPage != null) {
						// The QR image is built only if leftClick stored a non-empty time; it is
						// 260x260 and written to a new timestamped file. The dialog is then shown
						// on the main thread with the decoded bitmap.
						if (!TextUtils.isEmpty(time)) {
							final String cheapCode = eCheapPage.getCard_no();
							final String filePath = Utils.getFileRoot(context)
									+ File.separator + "qr_"
									+ System.currentTimeMillis() + ".jpg";
							new Thread() {
								@Override
								public void run() {
									boolean success = QRCodeUtil.createQRImage(
											cheapCode, 260, 260, filePath);// 二维码图片宽高各为260像素
									if (success) {
										mHandler.post(new Runnable() {
											public void run() {
												showDiscountDialog(
														cheapName,
														cheapCode,
														time,
														BitmapFactory
																.decodeFile(filePath));
											}
										});
									}
								};
							}.start();
						}
					} else {
						DialogUtils.ToastShow(context,
								getString(R.string.exchage_discount_fail));
					}
				} else if (code == 10010) {
					showGoldLessDialog();
				} else {
					DialogUtils.ToastShow(context, result);
				}
				break;
			}
		}
	}

	/**
	 * The earn button opens GoldActivity and closes the dialog; cancel only closes it.
	 */
	private void showGoldLessDialog() {
		goldLessDialog = new GoldLessDialog(context);
		goldLessDialog.setClickListen(new GoldLessDialog.OnClickListen() {
			@Override
			public void earnClick() {// 金币赚取
				startActivity(new Intent(context, GoldActivity.class));
				goldLessDialog.dismiss();
			}

			@Override
			public void cancelClick() {
				goldLessDialog.dismiss();
			}
		}); // 设置弹出框按钮点击事件监听
	}

	/**
	 * Confirming copies the new card number and id from eCheapPage into transferCheapPager, then
	 * reopens this activity in mode 2 with useId 1. The new screen shows the QR code and the give
	 * action for the coupon just redeemed. GoloActivityManager's finishActivity is called before
	 * the new screen is started.
	 */
	private void showDiscountDialog(String couponName, String cheapCode,
			String cheapTime, Bitmap bitmap) {
		discountDialog = new DiscountDialog(context, couponName, cheapCode,
				cheapTime, bitmap);
		discountDialog.setDiscountClickListen(new DiscountDialog.OnDiscountClickListen() {
			@Override
			public void enterClick() {
				transferCheapPager.setCard_no(eCheapPage.getCard_no());
				transferCheapPager.setId(eCheapPage.getId());
				Intent intent = new Intent(context, CheapDetailsActivtiiy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", 2);
				bundle.putInt("useId", 1);
				bundle.putParcelable("cheapPager", transferCheapPager);
				intent.putExtras(bundle);
				discountDialog.dismiss();
				GoloActivityManager.create().finishActivity();
				startActivity(intent);
			}

			@Override
			public void cancelClick() {
				discountDialog.dismiss();
			}
		});
	}

	/**
	 * Result code 1 from the review screen marks the coupon as reviewed and restyles the button as
	 * in the review "1" branch of intiViews. It then asks for the reviews again so the new one
	 * appears. The request code is not checked.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			transferCheapPager.setReview("1");
			ll_cheap_details_choice2.setBackground(null);
			tv_cheap_details_choice2.setTextColor(resources
					.getColor(R.color.black));
			tv_cheap_details_choice2.setText(resources
					.getString(R.string.coupon_details_choice_commited));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("aid", id);
			params.put("num", "3");
			mainLogic.getDiscountCommit(params);// 获取点评列表
		}
	}

	/**
	 * 分享
	 * 
	 * @param type
	 *            1商家分享(传入商家aid) 2赠送优惠券(传入优惠卷id：transferCheapPager.getId())
	 * @return 分享地址
	 */
	public String getShareUrl(int type, String params) {
		// For example, type 1 with params "A1" gives URL_TEST plus
		// "?mod=sellerinfo&code=share&aid=A1". Type 2 uses code=givecard with id=, and any other
		// type returns null.
		String url = null;
		if (type == 1) {
			url = ApplicationConfig.URL_TEST
					+ "?mod=sellerinfo&code=share&aid=" + params;
		} else if (type == 2) {
			url = ApplicationConfig.URL_TEST
					+ "?mod=sellerinfo&code=givecard&id=" + params;
		}
		L.i("分享路径:" + url);
		return url;

	}

	/**
	 * Turns the share SDK callbacks into handler messages: 1 on error, 2 on completion, 3 on
	 * cancel. Because the UI work is done in handler, it runs on the handler's thread whichever
	 * thread the SDK calls back on.
	 */
	private PlatformActionListener actionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.sendEmptyMessage(3);
		}
	};

	/**
	 * Created with the activity, so it handles messages on the main thread. Cases 1 to 3 are share
	 * outcomes, 4 fills the seller block, 5 sets the declaration text, and 6 hides the review
	 * block.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String text;
			switch (msg.what) {
			case 1:
				text = "分享失败";
				L.i("分享状态:" + text);
				DialogUtils.ToastShow(context, text);
				break;

			case 2:
				text = "分享成功";
				// A successful share shows no toast here; instead it sends a follow-up request.
				// Mode 1 asks getShareGod; mode 2 calls giveDiscount with the coupon id and the
				// channel number saved in type.
				if (eventId == 1) {
					mainLogic.getShareGod();// 分享获得颜值
				} else if (eventId == 2) {
					mainLogic.giveDiscount(transferCheapPager.getId(), type
							+ "");// 赠送优惠券
				}
				L.i("分享状态:" + text);
				break;

			case 3:
				text = "分享取消";
				L.i("分享状态:" + text);
				DialogUtils.ToastShow(context, text);
				break;

			case 4:
				updateCooperativeShop();
				break;
			case 5:
				tv_cheap_details_declaration.setText(declaration);
				break;
			case 6:
				rl_cheap_details_commit.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the loader's memory cache and drops the reference; the disk cache set up in
		// initData is not touched here.
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap = null;
		}
	}
}
