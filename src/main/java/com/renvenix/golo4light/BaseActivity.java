/*
 * Activity base class whose subclasses call one of the initView or initAllView variants to stack a
 * title, a body and the shared LoadView into the content FrameLayout. showLoadView and
 * showLoadFailView then swap the body for the load view. startLoadDialog and showLoadView set the
 * isShowDialog and isShowLoadView flags, and onMessageReceive reads them to decide how a failure
 * event from a logic registered through addListener is reported. onResume and onPause hand the
 * static WebService.listener slot to whichever screen is in front.
 */
package com.renvenix.golo4light;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.renvenix.golo4light.dialog.GoloProgressDialog;
import com.renvenix.golo4light.http.HttpMsgCenter;
import com.renvenix.golo4light.listener.WebServiceListener;
import com.renvenix.golo4light.logic.BaseLogic;
import com.renvenix.golo4light.model.MyBroadcast;
import com.renvenix.golo4light.service.WebService;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.utils.GoloActivityManager;
import com.renvenix.golo4light.utils.PropertyListener;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.view.LoadView;
import com.renvenix.golo4light.zb.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base screen that builds its layout inside the content FrameLayout: an optional title bar, a body
 * view and a load view that share one area. It turns request failure codes into a toast or a
 * failure view, and on finish it unregisters from every logic it listened to.
 * The older screens set their layout before onCreate and use initUI/initEvent, the shared header
 * (initTittle) and the TCP WebService, whose replies the shown screen gets in onAccept.
 */
public class BaseActivity extends FragmentActivity implements OnClickListener,
		PropertyListener, OnEditorActionListener, WebServiceListener {
	protected Activity context;
	protected ImageView title_back_image;
	protected LayoutInflater inflater;
	protected FrameLayout frameLayout;
	protected TextView titleName;
	protected LinearLayout title_right_layout;
	protected RelativeLayout title_layout;
	protected Intent startIntent;
	/**
	 * Created in onCreate, so every initView or initAllView variant can add its view; its retry
	 * click goes to onErrorClick.
	 */
	private LoadView loadView;
	protected Resources resources;
	protected View title_left_layout;
	/**
	 * The content view that showLoadView and showLoadFailView hide while the load view is up; it
	 * stays null until an initView or initAllView variant runs.
	 */
	protected View bodyView;
	/**
	 * Each logic that addListener subscribed to, kept so finish, or onDestroy without finishing,
	 * can remove this screen from all of them.
	 */
	private List<BaseLogic> liteners;
	/**
	 * Set by startLoadDialog and cleared by dismissDialog; while true, onMessageReceive reports a
	 * failure as a toast.
	 */
	protected boolean isShowDialog;
	/**
	 * Set only when showLoadView or showLoadView1 shows the load view, and cleared by the fail
	 * views and at the end of every onMessageReceive; while true, a failure turns into the failure
	 * view.
	 */
	protected boolean isShowLoadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The older screens call setContentView before this, and then no window feature can be
		// requested.
		boolean isContentSet = getWindow().peekDecorView() != null;
		super.onCreate(savedInstanceState);
		// Registers the screen with GoloActivityManager, which leftClick later asks to finish it.
		GoloActivityManager.create().addActivity(this);
		inflater = getLayoutInflater();
		resources = getResources();
		context = this;
		// Clears the window background, so the content FrameLayout's divider colour set below is
		// what shows behind the children.
		getWindow().setBackgroundDrawable(null);
		if (!isContentSet)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		startIntent = getIntent();
		// The layouts built by initView and initAllView are added to this frame as siblings, and
		// later children are drawn on top.
		frameLayout = (FrameLayout) findViewById(android.R.id.content);
		frameLayout.setBackgroundColor(resources
				.getColor(R.color.divider_line_color));
		loadView = new LoadView(context, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onErrorClick();
			}
		});
		// Runs only after every field above is set, so the hooks can use inflater, resources and
		// frameLayout.
		initUI();
		initEvent();
	}

	/**
	 * Hooks of the older screens, called at the end of onCreate once their layout is set.
	 */
	public void initUI() {
	}

	public void initEvent() {
	}

	/**
	 * The shared header (layout_header): left button background, title text, and a right button
	 * with a text and/or a background (-1 for none; with neither it is hidden). Both buttons
	 * click through onClick, where header_left finishes the screen.
	 */
	protected void initTittle(int leftBg, int titleStr, int rightText, int rightBg) {
		Button header_left = (Button) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(leftBg);
		// The left button is always wired, so the header_left branch in onClick can finish the
		// screen.
		registClickEvent(header_left);
		((TextView) findViewById(R.id.header_title)).setText(titleStr);
		Button header_right = (Button) findViewById(R.id.header_right);
		// For example, initTittle(bg, title, -1, -1) hides the right button and never registers a
		// click on it.
		if (rightText == -1 && rightBg == -1) {
			header_right.setVisibility(View.GONE);
			return;
		}
		header_right.setVisibility(View.VISIBLE);
		if (rightText != -1)
			header_right.setText(rightText);
		if (rightBg != -1)
			header_right.setBackgroundResource(rightBg);
		registClickEvent(header_right);
	}

	protected void registClickEvent(int id) {
		registClickEvent(findViewById(id));
	}

	protected void registClickEvent(View view) {
		view.setOnClickListener(this);
	}

	protected void goToActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void println(String content) {
		LogUtil.println(content);
	}

	/**
	 * A ROUTE request; the reply comes to onAccept with action 1061 and this index.
	 */
	protected void routeAction(String path, int index) {
		CommUtil.routeAction(path, index);
	}

	protected void routeAction(String path) {
		routeAction(path, 0);
	}

	protected void sendInfo(short action) {
		sendInfo(action, "", 0);
	}

	protected void sendInfo(short action, String body) {
		sendInfo(action, body, 0);
	}

	/**
	 * Sent only while WebService runs; the reply comes to onAccept with this action and index.
	 */
	protected void sendInfo(short action, String body, int index) {
		try {
			// With no WebService instance, the message is silently dropped and no reply ever
			// reaches onAccept; an empty body is sent as zero bytes.
			if (WebService.getInstance() != null)
				WebService.getInstance().sendInfo(action, body.getBytes("UTF-8"), index);
		} catch (UnsupportedEncodingException e) {
			LogUtil.addExceptionLog("sendInfo", e);
		}
	}

	/**
	 * A WebService frame, on the main thread, while this screen is shown.
	 */
	@Override
	public void onAccept(ByteModel byteModel) {
	}

	@Override
	public void onAccept(MyBroadcast broadcast) {
	}

	/**
	 * A screen the system destroys without finish (to recreate it on a rotation) lets go of its
	 * logics and requests here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When finishing, finish has already removed the listeners and cancelled the requests, so
		// they are only repeated for a destroy without finish.
		if (!isFinishing()) {
			if (liteners != null) {
				for (BaseLogic userLogic : liteners) {
					userLogic.removeListener(this);
				}
			}
			HttpMsgCenter.cancelRequests(context);
		}
	}

	protected void initAllView(int titleViewId, int bodyViewId) {
		View titleView = inflater.inflate(titleViewId, null);
		View bodyView = inflater.inflate(bodyViewId, null);
		initAllView(titleView, bodyView);
	}

	protected void initAllView(View titleView, View bodyView) {
		// The title gets a fixed dp_48 height at the top of the frame.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) resources.getDimension(R.dimen.dp_48));
		frameLayout.addView(titleView, params);
		this.bodyView = bodyView;
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
			params1.setMargins(0,
					(int) resources.getDimension(R.dimen.dp_48) , 0, 0);
		// The body and the load view both get a top margin of dp_48, so they start under the title
		// and fill the rest.
		frameLayout.addView(bodyView, params1);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
			params2.setMargins(0,
					(int) resources.getDimension(R.dimen.dp_48), 0, 0);
		// The load view is added last, so it is drawn over the body when both are visible.
		frameLayout.addView(loadView.getLoadAllView(), params2);
	}

	protected void initView(int viewId) {
		initView(inflater.inflate(viewId, null));
	}

	protected void initView(View childView) {
		// Without a title, the body and the load view each fill the whole frame.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		bodyView = childView;
		frameLayout.addView(childView, params);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		frameLayout.addView(loadView.getLoadAllView(), params1);
	}

	protected void initView(int title, int bodyViewId, int... resIds) {
		View childView = inflater.inflate(bodyViewId, null);
		initView(getString(title), childView, resIds);
	}

	protected void initView(int title, View childView, int... resIds) {
		initView(getString(title), childView, resIds);
	}

	protected void initView(String title, int bodyViewId, int... resIds) {
		View childView = inflater.inflate(bodyViewId, null);
		initView(title, childView, resIds);
	}

	protected void initView(String title, View childView, int... resIds) {
		// activity_base is inflated straight into frameLayout, so the title views found below
		// exist before the body is added after them.
		inflater.inflate(R.layout.activity_base, frameLayout, true);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		bodyView = childView;
		title_left_layout = findViewById(R.id.title_left_layout);
		title_back_image = (ImageView) findViewById(R.id.title_back_image);
		title_left_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leftClick();
			}
		});
		titleName = (TextView) findViewById(R.id.title_text);
		// A null or empty title gives an empty title text.
		titleName.setText(TextUtils.isEmpty(title) ? "" : title);
		title_right_layout = (LinearLayout) findViewById(R.id.title_right_layout);
		resetTitleRightMenu(resIds);
		// A null childView is allowed; then only the title and the load view are added.
		if (childView != null) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
				params.setMargins(0,
						(int) resources.getDimension(R.dimen.dp_48), 0, 0);
			frameLayout.addView(childView, params);
		}
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
			params1.setMargins(0,
					(int) resources.getDimension(R.dimen.dp_48), 0, 0);
		frameLayout.addView(loadView.getLoadAllView(), params1);
	}

	public void resetTitleRightMenu(int... resIds) {
		// A null or empty resIds leaves both flags true, so it goes to the string version with
		// length 0, which only clears the right layout.
		int length = resIds == null ? 0 : resIds.length;
		boolean isAllStr = true;
		boolean isAllDra = true;
		for (int i = 0; i < length; i++) {
			// ids in this range are drawable resources, the rest are strings
			if (resIds[i] >= 2130837504 && resIds[i] <= 2130903039) {
				isAllStr = false;
			} else {
				isAllDra = false;
			}
		}
		// For example, two string ids become two text items, and one drawable plus one string
		// fails both flags and takes the mixed branch below.
		if (isAllStr) {
			String[] strMenu = new String[length];
			for (int i = 0; i < length; i++) {
				strMenu[i] = getString(resIds[i]);
			}
			resetTitleRightMenu(strMenu);
			return;
		}
		if (isAllDra) {
			if (title_right_layout != null) {
				title_right_layout.removeAllViews();
			}
			title_right_layout.setVisibility(View.VISIBLE);
			int padding = (int) resources.getDimension(R.dimen.dp_10);
			for (int i = 0; i < length; i++) {
				ImageView textView;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				textView = new ImageView(this);
				textView.setPadding(padding, 0, padding, 0);
				textView.setImageResource(resIds[i]);
				title_right_layout.addView(textView, params);
				// The position in resIds is kept as the tag, so rightClick receives 0 for the
				// first item, 1 for the second, and so on.
				textView.setTag(i);
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rightClick((Integer) v.getTag());
					}
				});
			}
		} else {
			if (title_right_layout != null) {
				title_right_layout.removeAllViews();
			}
			title_right_layout.setVisibility(View.VISIBLE);
			int padding = (int) resources.getDimension(R.dimen.dp_10);
			for (int i = 0; i < length; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Mixed lists are sorted item by item with the same range test, so text and images
				// keep their order.
				if (resIds[i] >= 2130837504 && resIds[i] <= 2130903039) {
					ImageView imageView;
					imageView = new ImageView(this);
					imageView.setPadding(padding, 0, padding, 0);
					imageView.setImageResource(resIds[i]);
					imageView.setTag(i);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							rightClick((Integer) v.getTag());
						}
					});
					title_right_layout.addView(imageView, params);
				} else {
					TextView textView;
					textView = new TextView(this);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(padding, 0, padding, 0);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							resources.getDimension(R.dimen.px_14));
					textView.setText(resIds[i]);
					textView.setTextColor(resources.getColor(R.color.black));
					textView.setTag(i);
					textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							rightClick((Integer) v.getTag());
						}
					});
					title_right_layout.addView(textView, params);
				}
			}

		}
	}

	public void resetTitleRightMenu(String[] strMenu) {
		int length = strMenu == null ? 0 : strMenu.length;
		if (title_right_layout != null) {
			title_right_layout.removeAllViews();
		}
		// Zero items leave the layout empty and its visibility unchanged.
		if (length > 0) {
			title_right_layout.setVisibility(View.VISIBLE);
			TextView textView;
			int padding = (int) resources.getDimension(R.dimen.dp_10);
			for (int i = 0; i < length; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				textView = new TextView(this);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						resources.getDimension(R.dimen.px_14));
				textView.setText(strMenu[i]);
				textView.setTextColor(resources.getColor(R.color.black));
				textView.setPadding(padding, 0, padding, 0);
				title_right_layout.addView(textView, params);
				textView.setTag(i);
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rightClick((Integer) v.getTag());
					}
				});
			}
		}
	}

	/**
	 * Hiding the load view shows the body again but leaves isShowLoadView as it is; resId is
	 * handed to LoadView unchanged.
	 */
	public void showLoadView(boolean isShow, int... resId) {
		if (bodyView != null) {
			bodyView
					.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
		if (loadView != null) {
			if (isShow)
				isShowLoadView = isShow;
			loadView.showLoadView(isShow, resId);
		}
	}

	public void showLoadView1(boolean isShow, String... resId) {
		if (bodyView != null) {
			bodyView
					.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
		if (loadView != null) {
			if (isShow)
				isShowLoadView = isShow;
			loadView.showLoadView(isShow, resId);
		}
	}

	/**
	 * The body stays hidden and the load view switches to its error state, whose click leads to
	 * onErrorClick.
	 */
	public void showLoadFailView(int... resId) {
		if (bodyView != null) {
			bodyView.setVisibility(View.GONE);
		}
		if (loadView != null) {
			loadView.showLoadErrorView(resId);
		}
		// Cleared here so a later failure event does not redraw the failure view.
		isShowLoadView = false;
	}

	public void showLoadFailView1(String... resId) {
		if (bodyView != null) {
			bodyView.setVisibility(View.GONE);
		}
		if (loadView != null) {
			loadView.showLoadErrorView1(resId);
		}
		isShowLoadView = false;
	}

	private Toast toast;

	protected void showToast(int msgId) {
		showToast(getString(msgId));
	}

	protected void showToast(String str) {
		// A single Toast is created once and then reused: each call replaces its text and shows it
		// again, and onPause cancels it.
		if (toast == null) {
			toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The screen in front takes the static listener slot, so WebService frames reach onAccept
		// on this screen.
		WebService.listener = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The slot is cleared only if it still points at this screen, so a registration already
		// made by another screen is kept.
		if (WebService.listener == this)
			WebService.listener = null;
		if (toast != null) {
			toast.cancel();
		}
	}

	public void resetTitle(String string) {
		titleName.setText(string);
	}

	public void resetTitle(int id) {
		titleName.setText(id);
	}

	protected void startLoadDialog(int id) {
		startLoadDialog(getString(id));
	}

	protected void startLoadDialog(String msg) {
		isShowDialog = true;
		GoloProgressDialog.showProgressDialog(context, msg);
	}

	protected void dismissDialog() {
		// dismissDialog does not touch isShowLoadView; the two flags are independent.
		isShowDialog = false;
		GoloProgressDialog.dismissProgressDialog(context);
	}

	protected void leftClick() {
		// Title_left_layout clicks come here, and the screen is handed to
		// GoloActivityManager.finishActivity.
		GoloActivityManager.create().finishActivity(this);
	}

	protected void addListener(final BaseLogic userLogic,
			final int... actionTypes) {
		if (userLogic != null) {
			// An empty actionTypes registers nothing, not even the failure codes, and the logic is
			// not kept for removal.
			if (actionTypes != null && actionTypes.length > 0) {
				if (liteners == null) {
					liteners = new ArrayList<BaseLogic>();
				}
				// request failure events: -1 .. -4
				userLogic.addListener(this, BaseLogic.NET_WORK_FAIL, BaseLogic.DATA_DECODE_EXCEPTION,
						BaseLogic.TIME_OUT, BaseLogic.REQUEST_EXCEPTION);
				userLogic.addListener(this, actionTypes);
				// Adding the same logic twice stores it twice, so it is also removed twice.
				liteners.add(userLogic);
			}
		}
	}

	@Override
	public void onMessageReceive(Object object, int type, Object... values) {
		// For a failure, a dialog gives a toast and a load view gives the failure view; both can
		// happen. For example, TIME_OUT with isShowLoadView true shows request_timeout with
		// click_refresh.
		switch (type) {
		case BaseLogic.NET_WORK_FAIL:
			if (isShowDialog)
				showToast(R.string.pleasechecknet);
			if (isShowLoadView)
				showLoadFailView(R.string.pleasechecknet, R.string.click_refresh);
			break;
		case BaseLogic.TIME_OUT:
			if (isShowDialog)
				showToast(R.string.request_timeout);
			if (isShowLoadView)
				showLoadFailView(R.string.request_timeout, R.string.click_refresh);
			break;
		case BaseLogic.DATA_DECODE_EXCEPTION:
			if (isShowDialog)
				showToast(R.string.request_exception);
			if (isShowLoadView)
				showLoadFailView(R.string.request_exception, R.string.click_refresh);
			break;
		case BaseLogic.REQUEST_EXCEPTION:
			if (isShowDialog)
				showToast(R.string.request_server_exception);
			if (isShowLoadView)
				showLoadFailView(R.string.request_server_exception, R.string.click_refresh);
			break;
		default:
			break;
		}
		// Reached for every type, success actions included, so the first event after showLoadView
		// ends its wait for a failure view.
		isShowLoadView = false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		// Only the DONE action is consumed, with true; other actions return false and keep their
		// default handling.
		case EditorInfo.IME_ACTION_DONE:
			inputDone();
			return true;
		default:
			break;
		}
		return false;
	}

	protected void inputDone() {
		if (Utils.isTooWorryClick()) {
			return;
		}
	}

	protected void rightClick(int index) {
		if (Utils.isTooWorryClick()) {
			return;
		}
	}

	@Override
	public void onClick(View v) {
		// the back button of the older screens' header
		if (v.getId() == R.id.header_left) {
			// The header back button finishes the screen before the isTooWorryClick check, so it
			// is never ignored.
			finish();
			return;
		}
		// Other clicks return early when Utils.isTooWorryClick reports true.
		if (Utils.isTooWorryClick()) {
			return;
		}
	}

	protected void onErrorClick() {
		if (Utils.isTooWorryClick()) {
			return;
		}
		// Without a network, the retry click only shows a toast; otherwise this base version does
		// nothing more.
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
		}
	}

	/**
	 * Listeners are removed and requests cancelled in finish, not only in onDestroy, so callbacks
	 * stop as soon as finishing starts.
	 */
	@Override
	public void finish() {
		// super.finish runs first, and the cleanup follows right away in the same call.
		super.finish();
		if (liteners != null) {
			for (BaseLogic userLogic : liteners) {
				userLogic.removeListener(this);
			}
		}
		HttpMsgCenter.cancelRequests(context);
	}
}
