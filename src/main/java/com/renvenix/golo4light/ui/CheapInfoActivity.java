/*
 * Shows the detail page for one coupon, identified by the card_id extra. initUI sends three route
 * requests, tagged 1001 (detail), 1002 (comments) and 1004 (nearby shop), and onAccept fills the
 * page from each JSON reply whose recv.code is 200. The detail reply stores price, name, validity
 * and share URL in fields that the share and exchange buttons read later. It also builds "more
 * offers" rows whose view ids are negated card ids, and clicking one clears the page and reruns
 * the same three requests for that card. Comment avatars and the ad image load asynchronously, and
 * the views map routes each bitmap to its ImageView by key.
 */
package com.renvenix.golo4light.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.LoginActivity;
import com.renvenix.golo4light.adapter.CheapInfoCommentPicAdapter;
import com.renvenix.golo4light.dialog.CheapInfoGetGiftPopupWindow;
import com.renvenix.golo4light.ui.webview.LocationWebView;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.util.imageloader.ImageLoaderListener;
import com.renvenix.golo4light.util.imageloader.SyncImageLoader;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠详情界面
 */
@SuppressLint("NewApi")
public class CheapInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ScrollView sl_main;
	private ImageView iv_ad;
	private TextView tv_use_time;
	private TextView tv_use_method;
	private RatingBar ratingBar1;
	/**
	 * Delivers bitmaps to imageLoaderListener under the Integer key passed to loadImage: -1 for
	 * the ad, a comment id for an avatar.
	 */
	private SyncImageLoader imageLoader;
	/**
	 * Maps comment id to that comment's avatar ImageView so async image callbacks can find their
	 * target; it is cleared whenever another card is loaded.
	 */
	private Map<Integer, ImageView> views;
	private LinearLayout ll_comment;
	private LinearLayout ll_custom_cheap_info_more;
	private Button btn_share;
	private Button btn_cash;
	/**
	 * Set from the card_id extra and replaced when a "more offers" row is clicked; sent to the
	 * gift popup as the card to exchange.
	 */
	private int cardId;
	/**
	 * la, lo and phone are filled only by a 1004 reply that has seller_name; until then they are
	 * null, so the location and call buttons pass null values.
	 */
	private String la;
	private String lo;
	/**
	 * Set by the 1001 reply; the share button passes it as the invitation url, null if the detail
	 * has not arrived.
	 */
	private String shareUrl;
	private TextView tv_comment_num;
	private TextView tv_name;
	private TextView tv_address;
	private String phone;// 商家电话
	private String money;// 金币
	private String cost;// 优惠券卖价
	private String num;// 数量
	private String time;// 有效期
	private String custom;// 活动名称

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cheap_info_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle();
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);// 评论标题
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		tv_use_time = (TextView) findViewById(R.id.tv_use_time);
		tv_use_method = (TextView) findViewById(R.id.tv_use_method);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		sl_main = (ScrollView) findViewById(R.id.sl_main);

		imageLoader = new SyncImageLoader(imageLoaderListener);
		views = new HashMap<Integer, ImageView>();
		// 评论
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		// 更多优惠
		ll_custom_cheap_info_more = (LinearLayout) findViewById(R.id.ll_custom_cheap_info_more);
		btn_share = (Button) findViewById(R.id.btn_share);// 分享
		btn_cash = (Button) findViewById(R.id.btn_cash);// 现金
		tv_name = (TextView) findViewById(R.id.tv_name);// 商家名称
		tv_address = (TextView) findViewById(R.id.tv_address);// 商家地址（LBS）

		// A missing extra gives 0, and any non-positive id sends no request, leaving the page
		// unfilled.
		cardId = getIntent().getIntExtra("card_id", 0);
		if (cardId > 0) {
			// 获取详情1001
			routeAction("mod=card&code=info&id=" + cardId, 1001);
			// 获取评论列表1002
			routeAction("mod=card&code=get_comments&act_id=" + cardId, 1002);
			// 获取商家详情（含LBS）
			routeAction("mod=card&code=get_near_shop&aid=" + cardId + "&lat="
					+ CommData.latitude + "&lng=" + CommData.longitude, 1004);
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();

		btn_share.setOnClickListener(this);
		btn_cash.setOnClickListener(this);

		// Both ids are handled by cases in onClick below.
		registClickEvent(R.id.iv_phone);
		registClickEvent(R.id.iv_location);
	}

	private void initTittle() {
		Button header_left = (Button) findViewById(R.id.header_left);
		TextView header_title = (TextView) findViewById(R.id.header_title);
		Button header_right = (Button) findViewById(R.id.header_right);

		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.back);
		header_left.setOnClickListener(this);

		header_title.setText(R.string.cheap_info_title);

		header_right.setVisibility(View.GONE);
	}

	/**
	 * Dispatches loaded bitmaps by key: a key present in views goes to that avatar, and -1 goes to
	 * the ad image. Null bitmaps are ignored.
	 */
	private ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			if (bitmap != null) {
				// The views lookup runs first, so a comment whose id is -1 would receive the ad
				// bitmap instead of iv_ad.
				if (views.containsKey(t)) {
					views.get(t).setImageBitmap(bitmap);
				} else if (t == -1) {
					iv_ad.setImageBitmap(bitmap);
				}
			}
		}

		@Override
		public void onError(Integer t) {
			LogUtil.addExceptionLog("MainCardAdapter", "异步加载图片失败");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.btn_share:
			Intent i2 = new Intent(this, InvitationActivity.class);
			i2.putExtra("title", "您的好友发现了一张优惠券");
			i2.putExtra("url", shareUrl);
			i2.putExtra("content",
					"优惠力度哪家强？打开大王车用看一看！亲，我在上面发现了这张优惠券，看看你喜欢吗！");
			startActivity(i2);
			break;
		case R.id.btn_cash:
			// 未登陆用户点击购买
			if (CommData.UID <= 0) {
				// 优惠点击去登陆
				Intent cheapLogin = new Intent(context, LoginActivity.class);
				cheapLogin.putExtra("isWeb2this", true);
				startActivity(cheapLogin);
				return;
			}

			// money, cost, custom and time are set by the 1001 reply; if it has not arrived,
			// string concatenation renders them as "null", e.g. "null金币".
			Intent intent = new Intent(this, CheapInfoGetGiftPopupWindow.class);
			intent.putExtra("card_id", cardId);
			intent.putExtra("money", (money + "金币"));
			intent.putExtra("cost", (cost + "元优惠券"));
			intent.putExtra("num", "(1张)");
			intent.putExtra("custom", "活动：" + custom);
			intent.putExtra("time", "有效时间：" + time);
			startActivity(intent);

			break;
		case R.id.iv_location:
			Intent i_location = new Intent(this, LocationWebView.class);
			i_location.putExtra("la", la);
			i_location.putExtra("lo", lo);
			startActivity(i_location);
			break;
		case R.id.iv_phone:
			// ACTION_CALL dials the number directly instead of opening the dialer.
			Intent intent_call = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			startActivity(intent_call);
			break;
		// "More offers" rows carry the negated card id as their view id, so a row with id -57
		// yields card 57; a non-positive result loads nothing.
		default:
			cardId = -v.getId();
			if (cardId > 0) {
				sl_main.scrollTo(0, 0);
				ll_custom_cheap_info_more.removeAllViews();
				ll_comment.removeAllViews();
				// Clearing the map matters because put keeps only the first view per id. A comment
				// id seen on the previous card would otherwise stay bound to a detached view, and
				// the new avatar would never show.
				views.clear();
				ll_custom_cheap_info_more.removeAllViews();
				// 获取详情1001
				routeAction("mod=card&code=info&id=" + cardId, 1001);
				// 获取评论列表1002
				routeAction("mod=card&code=get_comments&act_id=" + cardId, 1002);
				// 获取商家详情（含LBS）
				routeAction("mod=card&code=get_near_shop&aid=" + cardId
						+ "&lat=" + CommData.latitude + "&lng="
						+ CommData.longitude, 1004);
			}
			break;
		}
	}

	/**
	 * Every branch expects a "recv" object with code 200 and a "result" object; other codes are
	 * ignored. A missing key throws JSONException, which is logged, and any views already updated
	 * stay as they are.
	 */
	@Override
	public void onAccept(ByteModel responseModel) {
		super.onAccept(responseModel);
		// 优惠券详情、优惠券评论
		if (responseModel.getAction() == CommAction.ROUTE
				&& responseModel.getIndex() == 1001) {
			// 详情数据
			println("优惠详情:" + responseModel.getContentStr());
			try {
				JSONObject json, recv;
				recv = responseModel.getContentJSON().getJSONObject("recv");
				if (recv.getInt("code") == 200) {
					json = recv.getJSONObject("result");
					TextView tv_money = (TextView) findViewById(R.id.tv_money);// 优惠需要金币
					tv_money.setText(json.getInt("score") + "金币");
					TextView tv_cost = (TextView) findViewById(R.id.tv_cost);// 原价
					tv_cost.setText("￥" + json.getInt("cost"));
					tv_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间的画线代码
					TextView tv_title = (TextView) findViewById(R.id.tv_title);// 标题
					tv_title.setText(json.getString("name"));
					TextView tv_info = (TextView) findViewById(R.id.tv_info);// 优惠描述
					tv_info.setText(json.getString("intro"));
					shareUrl = json.getString("share_url");
					// 已售罄要改变按钮
					if (json.has("card_count")
							&& json.getInt("card_count") == 0) {
						btn_cash.setText("已售罄");
						btn_cash.setClickable(false);
					} else {
						btn_cash.setText("立即兑换");
						btn_cash.setClickable(true);
					}

					// 记录金币付款需要的信息
					money = json.getString("score");
					cost = json.getString("cost");
					custom = json.getString("name");
					time = CommUtil.timeStampDate(json.getString("start_date"),
							"yyyy年MM月dd日")
							+ " - "
							+ CommUtil.timeStampDate(
									json.getString("end_date"), "yyyy年MM月dd日");

					// 设置宽和高
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int width = dm.widthPixels;

					// The height keeps the image's aspect ratio at full screen width. For example,
					// a 600x300 image on a 1080 px screen gives 1080 x 540. An img_w of 0 leaves
					// the ad at its layout size.
					if (json.getInt("img_w") > 0) {
						// The multiplication runs before the integer division, so precision is
						// lost only once: 301*1080/600 = 541, with the fraction dropped.
						LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
								width, (json.getInt("img_h") * width / json
										.getInt("img_w")));
						iv_ad.setLayoutParams(linearParams);
					}
					// 等级
					ratingBar1.setNumStars(json.getInt("star"));
					// Key -1 tells imageLoaderListener to put this bitmap into iv_ad.
					imageLoader.loadImage(-1, json.getString("img_url"));
					tv_use_time.setText("有效期："
							+ CommUtil.timeStampDate(
									json.getString("start_date"), "yyyy.MM.dd")
							+ "-"
							+ CommUtil.timeStampDate(
									json.getString("end_date"), "yyyy.MM.dd"));
					tv_use_method.setText("活动内容：" + json.getString("content"));
					// Rows are appended without clearing; the default case in onClick clears this
					// layout before another card is loaded.
					if (json.has("moreact")) {
						JSONArray array = json.getJSONArray("moreact");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json2 = array.getJSONObject(i);
							View view = LayoutInflater.from(context).inflate(
									R.layout.custom_more_cheap_info_item, null);
							TextView title = ((TextView) view
									.findViewById(R.id.tv_title));
							title.setText(json2.getString("name"));
							// onClick's default case negates this id back to the card id to load.
							view.setId(-json2.getInt("id"));// 负数表示找优惠
							registClickEvent(view);
							ll_custom_cheap_info_more.addView(view);

						}
					}
				}

			} catch (JSONException e) {
				LogUtil.addExceptionLog("CheapInfoActivity.onAccept1", e);
			}

		} else if (responseModel.getAction() == CommAction.ROUTE
				&& responseModel.getIndex() == 1002) {
			try {
				JSONObject json, recv;
				recv = responseModel.getContentJSON().getJSONObject("recv");
				if (recv.getInt("code") == 200) {
					json = recv.getJSONObject("result");
					// 评论列表数据
					LogUtil.println("评论", json.toString());

					// count only feeds the header text; the rows come from every entry in "list".
					if (json.has("count")) {
						int count = json.getInt("count");
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json2 = array.getJSONObject(i);
							View view = LayoutInflater.from(context).inflate(
									R.layout.cheap_info_comment_item, null);

							ImageView iv_header = (ImageView) view
									.findViewById(R.id.iv_header);
							TextView tv_user_name = (TextView) view
									.findViewById(R.id.tv_user_name);
							tv_user_name.setText(json2.getString("nickname"));
							TextView tv_time = (TextView) view
									.findViewById(R.id.tv_time);
							tv_time.setText(CommUtil.timeStampDate(
									json2.getString("dateline"), "yyyy-MM-dd"));
							RatingBar rb_star = (RatingBar) view
									.findViewById(R.id.rb_star);
							rb_star.setRating(json2.getInt("star"));
							TextView tv_content = (TextView) view
									.findViewById(R.id.tv_content);
							tv_content.setText(json2.getString("content"));
							// Set inside the loop, so an empty list leaves the header unchanged.
							tv_comment_num.setText("用户评论（" + count + "）");

							// 隐藏的数据
							int id = json2.getInt("id");
							// These values are discarded, but a missing key still throws and stops
							// the remaining comments from being added.
							json2.getInt("card_id");
							json2.getInt("uid");
							json2.getString("imageid");
							json2.getInt("type");

							String image_str = json2.getString("avatar");
							GridView gridView = (GridView) view
									.findViewById(R.id.gv_pic);
							List<String> list_pic = new ArrayList<String>();
							CheapInfoCommentPicAdapter adapter = new CheapInfoCommentPicAdapter(
									context, list_pic);

							// Only a non-empty url adds a picture and attaches the adapter;
							// otherwise the grid has no adapter.
							if (json2.getString("url") != null
									&& !"".equals(json2.getString("url"))) {
								list_pic.add(json2.getString("url"));
								gridView.setAdapter(adapter);
							}

							// For duplicate comment ids the first avatar view is kept, and the
							// later loadImage with the same id delivers to it.
							if (!views.containsKey(id)) {
								views.put(id, iv_header);
							}
							imageLoader.loadImage(id, image_str);
							ll_comment.addView(view);
						}
					}
				}
			} catch (JSONException e) {
				LogUtil.addExceptionLog("CheapInfoActivity.onAccept2", e);
			}
		} else // 优惠券更多优惠列表
		if (responseModel.getAction() == CommAction.ROUTE
				&& responseModel.getIndex() == 1003) {
			// 更多优惠列表
			println("更多优惠:" + responseModel.getContentStr());
			try {
				JSONObject json, recv;
				recv = responseModel.getContentJSON().getJSONObject("recv");
				if (recv.getInt("code") == 200) {
					// Each of the first count list entries is only read; every appended row gets
					// an empty title.
					json = recv.getJSONObject("result");
					if (json.has("count")) {
						int count = json.getInt("count");
						if (count > 0) {
							JSONArray array = json.getJSONArray("list");
							for (int i = 0; i < count; i++) {
								array.getJSONObject(i);
								// 详情
								View view = LayoutInflater.from(context)
										.inflate(
												R.layout.custom_more_cheap_info_item,
												null);
								TextView tv_title = (TextView) view
										.findViewById(R.id.tv_title);
								tv_title.setText("");
								ll_custom_cheap_info_more.addView(view);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else // 商家信息
		if (responseModel.getAction() == CommAction.ROUTE
				&& responseModel.getIndex() == 1004) {
			println("附件商家:" + responseModel.getContentStr());
			try {
				JSONObject json, recv;
				recv = responseModel.getContentJSON().getJSONObject("recv");
				if (recv.getInt("code") == 200) {
					json = recv.getJSONObject("result");
					// Shop fields are set only when seller_name exists; otherwise name, address,
					// coordinates and phone keep their previous values.
					if (json.has("seller_name")) {
						String customName = json.getString("seller_name");
						tv_name.setText(customName);
						String add = json.getString("adds");
						tv_address.setText(add);
						la = json.getString("la");
						lo = json.getString("lo");
						// This value supplies the tel: number for the iv_phone call intent.
						phone = json.getString("mobile");
					}
				}

			} catch (JSONException e) {
				LogUtil.addExceptionLog("CheapInfoActivity.onAccept3", e);
			}

		}
	}
}
