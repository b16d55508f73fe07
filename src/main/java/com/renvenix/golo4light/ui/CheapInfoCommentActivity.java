/*
 * Shows the details of one of the user's discount cards and decides whether its button offers a
 * review or a gift to a friend. Resuming the screen asks for the card by id with tag 4001; that
 * reply sets the texts, starts the ad and QR code image loads and, if it names an activity,
 * requests its comments (tag 1002) and nearby shops (tag 4002). onAccept routes each reply by its
 * tag. The shared imageLoader sends every finished bitmap to one listener, which finds the target
 * view by key. The views map of avatar views must be filled before those loads finish.
 */
package com.renvenix.golo4light.ui;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.CheapInfoCommentPicAdapter;
import com.renvenix.golo4light.dialog.CheapInfoGiveFriendPopupWindow;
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

/**实惠详情页面
 *
 */
public class CheapInfoCommentActivity extends BaseActivity {

	/**
	 * Latest created screen, set in initUI and returned by getInstance; it is null until a first
	 * initUI runs.
	 */
	private static CheapInfoCommentActivity instance;
	private LinearLayout ll_comment, ll_erweima;
	private ImageView iv_erweima, iv_ad, iv_erweima_big;
	private TextView tv_title, tv_card_no, tv_comment_num, tv_custom_name, tv_phone, tv_custom_addr, tv_use_time, tv_use_method;
	private RatingBar rb_star;
	/**
	 * la, lo and phone stay null until a shop reply (tag 4002) arrives; give_url stays null until
	 * the card reply (tag 4001) arrives.
	 */
	private String phone, la, lo, give_url;
	private Button btn_submit;
	private int cardId, id;
	/**
	 * Avatar views keyed by comment id; the image listener uses it to place each loaded avatar.
	 */
	private Map<Integer, ImageView> views;
	private SyncImageLoader imageLoader;
	private boolean isUsed, isComment, fromGive = false;

	public static CheapInfoCommentActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before the base class's onCreate runs, so its views exist for whatever
		// that step does with them.
		setContentView(R.layout.cheap_info_comment_activity);

		super.onCreate(savedInstanceState);

	}

	@Override
	public void initUI() {
		super.initUI();
		instance = this;
		iv_erweima_big = (ImageView) findViewById(R.id.iv_erweima_big);
		ll_erweima = (LinearLayout) findViewById(R.id.ll_erweima);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		// A missing extra gives 0, and onResume then sends no request.
		cardId = getIntent().getIntExtra("card_id", 0);
		isComment = getIntent().getBooleanExtra("isComment", false);
		fromGive = getIntent().getBooleanExtra("fromGive", false);
		imageLoader = new SyncImageLoader(imageLoaderListener);
		views = new HashMap<Integer, ImageView>();
		iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		rb_star = (RatingBar) findViewById(R.id.rb_star);
		tv_custom_name = (TextView) findViewById(R.id.tv_custom_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_custom_addr = (TextView) findViewById(R.id.tv_custom_addr);
		tv_use_time = (TextView) findViewById(R.id.tv_use_time);
		tv_use_method = (TextView) findViewById(R.id.tv_use_method);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		initTittle(R.drawable.back, R.string.cheap_info_title, -1, -1);
		isUsed = getIntent().getBooleanExtra("is_used", false);
		// Four button states: used and already reviewed hides it; used but not reviewed offers a
		// review; unused and opened from a gift hides it; otherwise it offers a gift to a friend.
		if (isUsed) {
			if (isComment) {
				btn_submit.setVisibility(View.GONE);
			} else {
				btn_submit.setText("评	论");
			}
		} else {
			if (fromGive) {
				btn_submit.setVisibility(View.GONE);
			} else {
				btn_submit.setText("赠送好友");
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from the review or gift screen reloads the
		// card and its comments.
		if (cardId > 0) {
			routeAction("mod=card&code=mycard_info&uid=" + CommData.UID + "&id=" + cardId, 4001);
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(btn_submit);
		registClickEvent(R.id.iv_location);
		registClickEvent(R.id.iv_phone);
		registClickEvent(ll_erweima);
		registClickEvent(iv_erweima);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 点击后跳转到位置界面
			case R.id.iv_location:
				// Before the shop reply arrives, la and lo are still null and the map screen
				// receives nulls.
				Intent intent = new Intent(context, LocationWebView.class);
				intent.putExtra("la", la);
				intent.putExtra("lo", lo);
				startActivity(intent);
				break;
			// 点击后拨打电话
			case R.id.iv_phone:
				// Dials the number from the shop's "mobile" field, which can differ from the "tel"
				// value shown in tv_phone.
				Intent intent_phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				startActivity(intent_phone);
				break;
			case R.id.iv_erweima:
				ll_erweima.setVisibility(View.VISIBLE);
				break;
			// 已使用则去评论，否则去赠送好友
			case R.id.btn_submit:
				// isUsed comes from the launching intent, so the action matches the button text
				// set in initUI.
				if (isUsed) {
					Intent intent1 = new Intent(context, CommentActivity.class);
					intent1.putExtra("card_id", cardId);
					startActivity(intent1);
				} else {
					Intent intent2 = new Intent(context, CheapInfoGiveFriendPopupWindow.class);
					intent2.putExtra("card_id", cardId);
					intent2.putExtra("url", give_url);
					startActivity(intent2);
				}
				break;
			case R.id.ll_erweima:
				ll_erweima.setVisibility(View.GONE);
				break;

		}
	}

	@Override
	public void onAccept(ByteModel byteModel) {
		super.onAccept(byteModel);
		short action = byteModel.getAction();
		try {
			// A key missing from a reply throws JSONException, which skips the rest of that branch
			// and is only logged below.
			if (action == CommAction.ROUTE) {
				LogUtil.println("------------------>" + byteModel.getContentStr());

				// 1)商家数据处理
				if (byteModel.getIndex() == 4002) {
					JSONObject result = byteModel.getContentJSON().getJSONObject("recv").getJSONObject("result");
					// 获取地址电话等信息
					if (result.has("seller_name")) {

						String customName = result.getString("seller_name");
						tv_custom_name.setText(customName);
						tv_custom_addr.setText("地址：" + result.getString("adds"));
						tv_phone.setText("电话：" + result.getString("tel"));
						phone = result.getString("mobile");
						la = result.getString("la");
						lo = result.getString("lo");
					}
				}
				// 2.0 详情页面中的内容
				else if (byteModel.getIndex() == 4001) {
					JSONObject result = byteModel.getContentJSON().getJSONObject("recv").getJSONObject("result");
					// 有活动编号时再请求评论和附近商家
					if (result.has("seller_activity_id")) {
						// 1.0 优惠券详情评论
						routeAction("mod=card&code=get_comments&act_id=" + result.getInt("seller_activity_id"), 1002);
						// 2.0 附近商家
						routeAction("mod=card&code=get_near_shop&aid=" + result.getInt("seller_activity_id") + "&lat=" + CommData.latitude + "&lng=" + CommData.longitude, 4002);
					}
					this.id = result.getInt("id");
					String ad = result.getString("img_url");
					String erweima = result.getString("d2_img");
					give_url = result.getString("give_url");
					String title = result.getString("name");
					int star = result.getInt("star");
					String card_no = result.getString("card_no");
					// Keys -1 and -2 tell onImageLoad to put the bitmap into the ad view or the QR
					// code views; comment ids, the keys of the avatars, are positive.
					imageLoader.loadImage(-1, ad);
					imageLoader.loadImage(-2, erweima);
					tv_card_no.setText("优惠码：" + card_no);
					tv_title.setText(title);
					rb_star.setRating(star);
					// Start and end timestamps are turned into dates such as "2020.01.01" and
					// shown as one range.
					tv_use_time.setText("有效期：" + CommUtil.timeStampDate(result.getString("start_date"), "yyyy.MM.dd") + "-" + CommUtil.timeStampDate(result.getString("end_date"), "yyyy.MM.dd"));
					tv_use_method.setText("活动内容：" + result.getString("content"));
					DisplayMetrics dm = new DisplayMetrics();
					this.getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The window width in pixels is the target width of the ad image.
					int width = dm.widthPixels;
					// 按图片宽高比缩放到屏幕宽度
					if (result.getInt("img_w") > 0) {
						// The height is computed as img_h times width, then divided by img_w, and
						// the result is truncated; for example 300 × 1080 / 600 gives 540. The
						// check above keeps a zero width out of the division.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, result.getInt("img_h") * width / result.getInt("img_w"));
						iv_ad.setLayoutParams(params);
					}

				}
				// 3) 获取优惠详情中用户评论列表
				else if (byteModel.getAction() == CommAction.ROUTE && byteModel.getIndex() == 1002) {
					byteModel.getContentJSON().getJSONObject("recv").getJSONObject("result");
					try {
						JSONObject jsonData = byteModel.getContentJSON().getJSONObject("recv");
						if (jsonData.getInt("code") == 200) {
							JSONObject jsonObj = jsonData.getJSONObject("result");
							LogUtil.println("评论", jsonObj.toString());
							if (jsonObj.has("count")) {
								// Old rows and avatar keys are removed first, because this reply
								// comes again after each resume and would otherwise add the
								// comments a second time.
								ll_comment.removeAllViews();
								views.clear();
								int count = jsonObj.getInt("count");
								JSONArray array = jsonObj.getJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									View convertView = LayoutInflater.from(context).inflate(R.layout.cheap_info_comment_item, null);
									ImageView iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
									TextView tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
									tv_user_name.setText(object.getString("nickname"));
									TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
									tv_time.setText(CommUtil.timeStampDate(object.getString("dateline"), "yyyy-MM-dd"));
									RatingBar rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
									rb_star.setRating(object.getInt("star"));
									TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
									tv_content.setText(object.getString("content"));
									// This is set again for each row but always shows the same
									// total; with an empty list it is not changed.
									tv_comment_num.setText("用户评论（" + count + "）");
									int id = object.getInt("id");
									object.getInt("card_id");
									object.getInt("uid");
									object.getString("imageid");
									object.getInt("type");
									String header = object.getString("avatar");

									GridView gridView = (GridView) convertView.findViewById(R.id.gv_pic);
									List<String> list = new ArrayList<String>();
									CheapInfoCommentPicAdapter adapter = new CheapInfoCommentPicAdapter(context, list);
									// Only one picture URL per comment is shown; a comment without
									// one gets no adapter, so its grid stays empty.
									if (object.getString("url") != null && !"".equals(object.getString("url"))) {
										list.add(object.getString("url"));
										gridView.setAdapter(adapter);
									}

									// If two comments share an id, the first avatar view is kept,
									// and both loads put their bitmaps into that view.
									if (!views.containsKey(id)) {
										views.put(id, iv_header);
									}

									imageLoader.loadImage(id, header);

									ll_comment.addView(convertView);

								}
							}

						}
					} catch (JSONException e) {
						LogUtil.addExceptionLog("CheapInfoActivity.onAccept2", e);
					}

				}
				// 赠送信息对话框的返回
				else if (byteModel.getAction() == CommAction.ROUTE && byteModel.getIndex() == R.layout.cheap_info_give_friend_dialog) {
					finish();
				}
				else if(byteModel.getAction() == CommAction.ROUTE && byteModel.getIndex() == CommData.cheapInfoGiveFriendPopupWindow_give) {
					finish();
				}
			}
		} catch (JSONException e) {
			LogUtil.addExceptionLog("CheapInfoCommentActivity.onAccept", e);
		}

	}

	private ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {

			// A null bitmap and onError leave the view as it was.
			if (bitmap != null) {
				// Comment header keys are checked before the fixed keys -1 (ad) and -2 (QR code,
				// shown in both the small and the large view).
				if (views.containsKey(t)) {
					views.get(t).setImageBitmap(bitmap);
				} else {
					if (t == -1) {
						iv_ad.setImageBitmap(bitmap);
					} else if (t == -2) {
						iv_erweima.setImageBitmap(bitmap);
						iv_erweima_big.setImageBitmap(bitmap);
					}
				}

			}
		}

		@Override
		public void onError(Integer t) {

		}
	};

}
