/*
 * Robolectric tests for several older screens: the gift history and its coupon, the trip list with
 * each trip's start place from the geocoder and its route page, the gold rules picture, the in-app
 * web page, the static merchant map, and a set of other screens that are only opened. The web page
 * tests call the page's WebViewClient and its "client" JavaScript bridge by hand to check how urls
 * are routed, how the login parameters are built from cookies, and how the error view behaves.
 * Four helpers support them: one measures and lays out a list again at its current size, one
 * counts the crash logs, one collects the shown rows' pictures, and one finds the screen's web
 * view.
 */
package com.renvenix.golo4light;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvenix.golo4light.ui.CheapInfoActivity;
import com.renvenix.golo4light.ui.CheapInfoCommentActivity;
import com.renvenix.golo4light.ui.DetailInfoActivity;
import com.renvenix.golo4light.ui.GetTaskGoldActivity;
import com.renvenix.golo4light.ui.GoldDetailsActivity;
import com.renvenix.golo4light.ui.InvitationActivity;
import com.renvenix.golo4light.ui.LocationWebActivity;
import com.renvenix.golo4light.ui.MyRecordsActivity;
import com.renvenix.golo4light.ui.TaskMoneyActivity;
import com.renvenix.golo4light.ui.mybox.GoloMoneyInfo;
import com.renvenix.golo4light.ui.mybox.MyBoxActivity;
import com.renvenix.golo4light.ui.mybox.MyGiveLogActivity;
import com.renvenix.golo4light.ui.mybox.TravelLogActivity;
import com.renvenix.golo4light.ui.setting.FindPassword2Activity;
import com.renvenix.golo4light.ui.setting.InputPasswordActivity;
import com.renvenix.golo4light.ui.setting.ReSetPasswordActivity;
import com.renvenix.golo4light.ui.webview.Golo4WebView;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.view.PullToRefreshListView;
import com.renvenix.golo4light.zb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;

import stubserver.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O12 gift history, O13 trips, O16 gold rules, O19 web pages, O20 static map, O21 the other older screens. */
public class OldScreensTest extends AppTest {

	private void login(String user, String password) {
		assertEquals(MainActivity.class.getName(), shadowOf(oldLogin(user, password)).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void o12GiftHistoryPagesAndOpensTheCoupon() {
		login("driver", "123456");
		MyGiveLogActivity log = start(MyGiveLogActivity.class);
		ListView list = (ListView) log.findViewById(R.id.lv_give_log);
		assertEquals(5, list.getCount());
		// The shown rows' pictures are kept so they can be compared after scrolling away and back.
		Bitmap[] pictures = pictures(list);
		// newest first: a coupon 小王 gave, and one shared to a WeChat friend
		assertTrue(shows(log, "全车镀晶"));
		assertTrue(shows(log, "小王"));
		assertTrue(shows(log, "微信好友"));
		scrollToEnd(list);
		assertEquals("正在加载第2页", toast());
		// The second page brings 1 more row, making 6.
		assertEquals(6, list.getCount());
		scrollToEnd(list);
		assertEquals("已无新数据", toast());
		// the empty page is asked for again on the next scroll
		scrollToEnd(list);
		// The third page was empty, so the next scroll asks for page 3 again instead of moving on
		// to page 4.
		assertFalse(ShadowToast.showedToast("正在加载第4页"));
		assertEquals(6, list.getCount());
		// scrolled back, the rows show their own pictures again
		scrollTo(list, 0);
		// Row by row, each picture must equal the one recorded, with null matching null.
		assertArrayEquals(pictures, pictures(list));

		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(log).getNextStartedActivity();
		assertEquals(CheapInfoCommentActivity.class.getName(), intent.getComponent().getClassName());
		// The newest gift opens the coupon screen for card 1012, flagged as coming from the gift
		// history.
		assertEquals(1012, intent.getIntExtra("card_id", 0));
		assertTrue(intent.getBooleanExtra("fromGive", false));
	}

	@Test
	public void o13TripsPageWithStartAddressAndRoutePage() {
		login("driver", "123456");
		TravelLogActivity travel = start(TravelLogActivity.class);
		ListView list = (ListView) travel.findViewById(R.id.lv_travel_log);
		assertEquals(5, list.getCount());
		// The first page has 5 trips and the second 2, making 7.
		assertTrue(shows(travel, "里 程 数：12.5公里"));
		// the start of the newest trip, from the geocoder
		assertTrue(shows(travel, "起  点：深南大道"));
		scrollToEnd(list);
		assertEquals(7, list.getCount());
		scrollToEnd(list);
		assertEquals("已无新数据", toast());
		assertEquals(7, list.getCount());

		list.setSelection(0);
		// Laid out again so that the rows for the new selection exist before row 0 is read.
		relayout(list);
		assertTrue(shows(list.getChildAt(0), "起  点：深南大道"));
		click(list.getChildAt(0).findViewById(R.id.btn_line));
		Activity route = next(travel);
		assertTrue(route instanceof Golo4WebView);
		assertEquals("我的历史行程轨迹", text(route, R.id.header_title));
		// The route page is loaded with ?if_hidden_title_bar=1 appended, but it is shared with the
		// plain url.
		assertTrue(shadowOf(webView(route)).getLastLoadedUrl().endsWith("/img/trip-1.png?if_hidden_title_bar=1"));
		// its share button shares the route
		click(route, R.id.btn_share_line);
		Intent share = shadowOf(route).getNextStartedActivity();
		assertEquals(InvitationActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("url").endsWith("/img/trip-1.png"));
	}

	@Test
	public void o13TripsShowWithoutCrashingWhenTheGeocoderCannotBeReached() {
		login("driver", "123456");
		// Crash logs are counted before stopping the api host, which the test name shows also
		// serves the geocoder.
		int crashes = crashes();
		Host.api.stop();
		TravelLogActivity travel = start(TravelLogActivity.class);
		assertEquals(5, ((ListView) travel.findViewById(R.id.lv_travel_log)).getCount());
		// The trips still list 5, and no new crash- file has been written.
		assertEquals(crashes, crashes());
	}

	@Test
	public void o16GoldRulesPictureFillsTheWidth() {
		GoloMoneyInfo info = start(GoloMoneyInfo.class);
		assertEquals("金币说明", text(info, R.id.header_title));
		ImageView picture = (ImageView) info.findViewById(R.id.iv_golo_money_info);
		assertTrue(picture.getDrawable() != null);
		int width = info.getResources().getDisplayMetrics().widthPixels;
		// The height keeps the picture's 724:640 ratio, with integer division; for example, a
		// width of 480 gives 480 × 724 / 640 = 543.
		assertEquals(width * 724 / 640, picture.getLayoutParams().height);
	}

	@Test
	public void o19WebPageInterceptsAndLoginBridge() throws Exception {
		String page = Host.api.url() + "/img/msg-4.png";
		Golo4WebView web = start(Golo4WebView.class, new Intent(RuntimeEnvironment.getApplication(), Golo4WebView.class)
				.putExtra("title", "新活动上线").putExtra("url", page));
		assertEquals("新活动上线", text(web, R.id.header_title));
		WebView view = webView(web);
		ShadowWebView shadow = shadowOf(view);
		// The page url gets ?if_hidden_title_bar=1 added before it is loaded.
		assertEquals(page + "?if_hidden_title_bar=1", shadow.getLastLoadedUrl());
		WebViewClient client = shadow.getWebViewClient();
		// a finished page gets its login button routed to the app
		client.onPageFinished(view, page);
		// When the page finishes loading, the view loads something that refers to
		// app_login_button, which routes the page's login button to the app.
		assertTrue(shadow.getLastLoadedUrl().contains("app_login_button"));
		// the button: the game's prize cookies go with the login
		CookieManager.getInstance().setCookie(page, "offline_prize=3");
		CookieManager.getInstance().setCookie(page, "offline_prize_eval=good");
		Object bridge = shadow.getJavascriptInterface("client");
		// Reached by reflection, and setAccessible lets the call go through even if the bridge's
		// class is not public.
		Method login2app = bridge.getClass().getMethod("login2app");
		login2app.setAccessible(true);
		login2app.invoke(bridge);
		// The parameters start with &t=1, and each prize cookie follows as &name=value, in the
		// order they were set.
		assertEquals("&t=1&offline_prize=3&offline_prize_eval=good", CommData.webLoginP);
		LoginActivity login = (LoginActivity) next(web);
		type(login, R.id.et_username, "driver");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// back to the page, which loads again
		assertTrue(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		resume(web);
		// After the login finishes, the page is loaded again with the same url as before.
		assertEquals(page + "?if_hidden_title_bar=1", shadow.getLastLoadedUrl());

		// the site's own pages open the app's screens
		String site = CommData.goloCardUrlWeb;
		// A url of the site is overridden yet still loaded in the view; the screen it leads to is
		// started when that page finishes.
		assertTrue(client.shouldOverrideUrlLoading(view, site + "?mod=login"));
		assertEquals(site + "?mod=login", shadow.getLastLoadedUrl());
		client.onPageFinished(view, site + "?mod=login");
		Intent intent = shadowOf(web).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The login screen is told it was opened from the web.
		assertTrue(intent.getBooleanExtra("isWeb2this", false));
		client.onPageFinished(view, site + "?mod=card&code=mycard");
		assertEquals(MyBoxActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		client.onPageFinished(view, site + "?mod=app_share");
		intent = shadowOf(web).getNextStartedActivity();
		assertEquals(InvitationActivity.class.getName(), intent.getComponent().getClassName());
		// The share screen opens with the site's download url rather than the url of the page
		// shared.
		assertEquals(site + "?mod=download", intent.getStringExtra("url"));
	}

	@Test
	public void o19WebPageLoginButtonWithoutOrWithOddPrizeCookies() throws Exception {
		String page = Host.api.url() + "/img/msg-4.png";
		Golo4WebView web = start(Golo4WebView.class, new Intent(RuntimeEnvironment.getApplication(), Golo4WebView.class)
				.putExtra("title", "新活动上线").putExtra("url", page));
		WebView view = webView(web);
		shadowOf(view).getWebViewClient().onPageFinished(view, page);
		Object bridge = shadowOf(view).getJavascriptInterface("client");
		Method login2app = bridge.getClass().getMethod("login2app");
		login2app.setAccessible(true);
		// the page has set no cookies yet
		login2app.invoke(bridge);
		// With no prize cookies, only &t=1 is left, and the login screen still opens.
		assertEquals("&t=1", CommData.webLoginP);
		assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		// a prize without a value, an evaluation holding '='
		CookieManager.getInstance().setCookie(page, "offline_prize=");
		CookieManager.getInstance().setCookie(page, "offline_prize_eval=Z29vZA==");
		login2app.invoke(bridge);
		// The empty value is kept, and the evaluation keeps its '=' characters whole.
		assertEquals("&t=1&offline_prize=&offline_prize_eval=Z29vZA==", CommData.webLoginP);
	}

	@Test
	public void o19WebPageOpensOtherSitesInTheBrowserAndShowsALoadError() {
		String page = Host.api.url() + "/img/msg-4.png";
		Golo4WebView web = start(Golo4WebView.class, new Intent(RuntimeEnvironment.getApplication(), Golo4WebView.class)
				.putExtra("title", "新活动上线").putExtra("url", page));
		WebView view = webView(web);
		ShadowWebView shadow = shadowOf(view);
		WebViewClient client = shadow.getWebViewClient();
		// a link to another site opens in the browser, not in the view
		assertTrue(client.shouldOverrideUrlLoading(view, "http://news.example.org/a.html"));
		// The view's last url stays the first page, because the other site went to an ACTION_VIEW
		// intent with the same url.
		assertEquals(page + "?if_hidden_title_bar=1", shadow.getLastLoadedUrl());
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://news.example.org/a.html", browser.getDataString());
		// a link of the page's own site stays in the view
		client.shouldOverrideUrlLoading(view, Host.api.url() + "/img/msg-5.png");
		// A url on the page's own host is loaded as it is, with no title-bar parameter added.
		assertEquals(Host.api.url() + "/img/msg-5.png", shadow.getLastLoadedUrl());

		// a page that fails to load keeps the retry view, which loads it again
		client.onPageStarted(view, page, null);
		client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page);
		client.onPageFinished(view, page);
		assertTrue(web.findViewById(R.id.ll_conn_error).isShown());
		click(web, R.id.btn_reset);
		assertFalse(web.findViewById(R.id.ll_conn_error).isShown());
		// After the retry, a start and finish with no error keep the error view hidden.
		client.onPageStarted(view, page, null);
		client.onPageFinished(view, page);
		assertFalse(web.findViewById(R.id.ll_conn_error).isShown());
	}

	@Test
	public void o20MerchantOnAStaticMap() {
		CheapInfoActivity deal = start(CheapInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CheapInfoActivity.class).putExtra("card_id", 101));
		click(deal, R.id.iv_location);
		Activity map = next(deal);
		assertEquals("商家位置", text(map, R.id.header_title));
		// Deal 101's coordinates go into center and markers as longitude,latitude, at zoom 16.
		assertEquals(Host.api.url() + "/staticimage?center=114.0579,22.5431&width=400&height=600&zoom=16&markers=114.0579,22.5431",
				shadowOf(webView(map)).getLastLoadedUrl());
	}

	@Test
	public void o21OtherOlderScreensOpenAndDoWhatTheirCodeDoes() {
		MyRecordsActivity records = start(MyRecordsActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.refreshListview);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(4, rows.getCount());
		// pulled down and let go: refreshed to one row
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		Host.settle();
		assertEquals(1, rows.getCount());
		assertTrue(shows(records, "最近更新："));
		// scrolled to the end: one more
		scrollToEnd(list);
		assertEquals(2, rows.getCount());
		// its footer, in view, no longer says it is loading
		list.setSelection(list.getCount() - 1);
		relayout(list);
		assertFalse(shows(records, "加载中..."));
		// its back button opens the gold tasks
		click(records, R.id.header_left);
		// On this screen the left header button opens the gold tasks instead of going back.
		Activity tasks = next(records);
		assertTrue(tasks instanceof GetTaskGoldActivity);
		assertEquals(4, ((HeaderViewListAdapter) ((ListView) tasks.findViewById(R.id.refreshListview)).getAdapter())
				.getWrappedAdapter().getCount());

		Activity taskMoney = start(TaskMoneyActivity.class);
		assertEquals("做任务赚金币", text(taskMoney, R.id.header_title));
		click(taskMoney, R.id.header_left);
		assertTrue(taskMoney.isFinishing());
		assertEquals("详细信息", text(start(DetailInfoActivity.class), R.id.header_title));
		assertEquals("重置密码", text(start(ReSetPasswordActivity.class), R.id.header_title));
		assertEquals("找回密码", text(start(FindPassword2Activity.class), R.id.header_title));
		// These screens are only checked to open without finishing.
		assertFalse(start(InputPasswordActivity.class).isFinishing());
		assertFalse(start(TestActivity.class).isFinishing());
		assertEquals("金币明细", text(start(GoldDetailsActivity.class), R.id.title_text));
		Activity location = start(LocationWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LocationWebActivity.class).putExtra("la", "22.5405").putExtra("lo", "114.0601"));
		assertEquals("商家位置", text(location, R.id.title_text));
		// The la and lo extras are swapped into longitude,latitude order, at zoom 15.
		assertEquals(Host.api.url() + "/staticimage?center=114.0601,22.5405&width=400&height=600&zoom=15&markers=114.0601,22.5405",
				shadowOf(webView(location)).getLastLoadedUrl());
	}

	private static void relayout(ListView list) {
		// Measured exactly at its current size and laid out at its current bounds, so the list
		// builds the children for its current selection.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** The crash logs the app has written. */
	private static int crashes() {
		// list() gives null when the folder does not exist, which counts as 0 crashes.
		String[] logs = new File(CommData.LOGS).list();
		int crashes = 0;
		for (int i = 0; logs != null && i < logs.length; i++)
			if (logs[i].startsWith("crash-"))
				crashes++;
		return crashes;
	}

	/** The pictures of the list's shown rows. */
	private static Bitmap[] pictures(ListView list) {
		// Covers only the rows shown at the moment; a row without a drawable gives null, and any
		// other drawable must be a BitmapDrawable.
		Bitmap[] pictures = new Bitmap[list.getChildCount()];
		for (int i = 0; i < pictures.length; i++) {
			Drawable picture = ((ImageView) list.getChildAt(i).findViewById(R.id.iv_header)).getDrawable();
			pictures[i] = picture == null ? null : ((BitmapDrawable) picture).getBitmap();
		}
		return pictures;
	}

	private static WebView webView(Activity activity) {
		// The web screens tested here all show their page in the view with the wv_location id.
		return (WebView) activity.findViewById(R.id.wv_location);
	}
}
