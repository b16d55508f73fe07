/*
 * Tests for the offer lists on home, merchant discounts and search, exchanging gold for a coupon,
 * sold-out offers, offer details and sharing. home(true) saves credentials before starting so that
 * home logs in by itself. list, rows and row read data rows offset by the header count. exchange,
 * confirm and coupon step through the confirm dialog and then the coupon dialog, using dialogAfter
 * to wait until a new dialog replaces the last one. Balances in the assertions follow from the
 * starting data and the price paid, for example 310 down to 260 after a 50-gold offer.
 */
package com.renvenix.golo4light;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvenix.golo4light.dialog.GoldLessDialog;
import com.renvenix.golo4light.dialog.ShareDialog;
import com.renvenix.golo4light.ui.BusinessDiscountActivity;
import com.renvenix.golo4light.ui.CheapDetailsActivtiiy;
import com.renvenix.golo4light.ui.GoldActivity;
import com.renvenix.golo4light.ui.SearchActivity;
import com.renvenix.golo4light.ui.setting.LoginActivity;
import com.renvenix.golo4light.utils.SharedPreferencesUtil;
import com.renvenix.golo4light.zb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** M8-M13: the offer lists, search, exchanging gold for a coupon, offer details and share. */
public class OfferTest extends AppTest {

	private MainActivity home(boolean loggedIn) {
		if (loggedIn) {
			// Without saved credentials the home screen starts logged out.
			SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveUserNamePassword("13800000000", "123456");
		}
		return start(MainActivity.class);
	}

	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// Some screens wrap their ListView in a PullToRefreshListView and some use a plain one, so
		// both are accepted.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** Rows of the list between its headers and footers. */
	private static int rows(ListView list) {
		// A list whose adapter counts 9 items with one header and one footer has 9 - 1 - 1 = 7
		// data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The i-th row below the headers, as the adapter draws it. */
	private static View row(ListView list, int i) {
		// The outer adapter is used, so the position is shifted past the headers; getView with no
		// convertView inflates a fresh row.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static String title(ListView list, int i) {
		return text(row(list, i), R.id.tv_cheappage_title);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void open(ListView list, int i) {
		// The row view, its adapter position and id 0 are passed, as a tap on the row would
		// deliver them.
		list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, 0);
		Host.settle();
	}

	/** The dialog shown after the given one; the QR image is drawn off the main thread first. */
	private static Dialog dialogAfter(Dialog before) {
		// Settling is repeated for up to 20 seconds until the latest dialog differs from the one
		// passed in.
		long end = System.currentTimeMillis() + 20000;
		while (ShadowDialog.getLatestDialog() == before && System.currentTimeMillis() < end) {
			Host.settle();
		}
		Dialog d = ShadowDialog.getLatestDialog();
		// On a timeout the latest dialog is still the old one, so this assertion fails instead of
		// the test going on.
		assertTrue(d != before && d.isShowing());
		return d;
	}

	/** Taps exchange on the row and confirms; returns the confirm dialog. */
	private Dialog exchange(ListView list, int i) {
		// The current latest dialog is noted so that the one opened by the tap can be told apart
		// from it.
		Dialog before = ShadowDialog.getLatestDialog();
		click(row(list, i).findViewById(R.id.tv_cheappage_exchange));
		return confirm(before);
	}

	private Dialog confirm(Dialog before) {
		Dialog confirm = dialogAfter(before);
		// The message is read from android.R.id.text2 of the confirm dialog.
		assertEquals("确定兑换这张优惠券吗？", ((TextView) confirm.findViewById(android.R.id.text2)).getText().toString());
		click(confirm.findViewById(R.id.ok));
		return confirm;
	}

	/** Checks the coupon dialog that follows the confirmation and returns the card number it shows. */
	private String coupon(Dialog confirm, String name) {
		Dialog qr = dialogAfter(confirm);
		assertEquals(name, text(qr.getWindow().getDecorView(), R.id.tv_dialog_cheap_name));
		// The validity text has the form "有效期：YYYY-MM-DD 00:00至MM-DD 23:59".
		assertTrue(text(qr.getWindow().getDecorView(), R.id.tv_dialog_time).matches("有效期：\\d{4}-\\d\\d-\\d\\d 00:00至\\d\\d-\\d\\d 23:59"));
		// The QR image is expected to be 260 pixels wide.
		assertEquals(260, ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_dialog_qr_code)).getDrawable()).getBitmap().getWidth());
		String code = text(qr.getWindow().getDecorView(), R.id.tv_dialog_cheap_code);
		assertTrue(code.matches("券号：\\d{12}"));
		// substring(3) drops the three characters of "券号：", leaving the twelve digits.
		return code.substring(3);
	}

	@Test
	public void nearbyOfferOpensItsDetailsWithSellerAndLatestReviews() {
		MainActivity home = home(false);
		ListView nearby = list(home, R.id.mainListView);
		// nearest first: the seller at the location fix
		assertEquals("92#汽油100元代金券", title(nearby, 0));
		open(nearby, 0);
		CheapDetailsActivtiiy details = (CheapDetailsActivtiiy) next(home);
		assertEquals("92#汽油100元代金券", text(details, R.id.tv_cheap_details_name));
		assertEquals("中石化福田中心站", text(details, R.id.tv_cheap_details_station));
		assertEquals("福田区深南大道6009号", text(details, R.id.tv_cheap_details_address));
		assertEquals("电话：0755-83000001", text(details, R.id.tv_cheap_details_telephone));
		// The sell count here is 12; one exchange raises it to 13 in the home list test.
		assertEquals("已兑换12个", text(details, R.id.tv_cheap_details_exchage));
		assertEquals("立即兑换", text(details, R.id.tv_cheap_details_choice2));
		// the three latest of its four reviews, newest first
		ListView reviews = list(details, R.id.listView_commit);
		assertEquals(3, rows(reviews));
		assertEquals("发票开得很快。", text(row(reviews, 0), R.id.tv_cheap_commit_content));
		assertEquals("周师傅", text(row(reviews, 0), R.id.tv_cheap_commit_name));
		assertEquals("优惠实在，下次还来。", text(row(reviews, 2), R.id.tv_cheap_commit_content));
	}

	@Test
	public void aYearLongOfferShowsItsRangeNotOneDay() {
		// The period is given in seconds, hence the millisecond times divided by 1000, and it runs
		// for a full year.
		Host.api.state().setOfferPeriod(1, new GregorianCalendar(2026, Calendar.JUNE, 1).getTimeInMillis() / 1000,
				new GregorianCalendar(2027, Calendar.JUNE, 1, 23, 59, 59).getTimeInMillis() / 1000);
		ListView nearby = list(home(false), R.id.mainListView);
		assertEquals("92#汽油100元代金券", title(nearby, 0));
		// The row shows the start date with 00:00 and, as the end, only a month and day with
		// 23:59, so the year of the end is not shown.
		assertEquals("2026-06-01 00:00至06-01 23:59", text(row(nearby, 0), R.id.tv_cheappage_time));
	}

	@Test
	public void merchantDiscountsByDistrictAndOrderWithPaging() throws Exception {
		MainActivity home = home(false);
		click(home, R.id.tv_choice_region);
		ListView districts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
		assertEquals("全部", text(row(districts, 0), R.id.tv_region_name));
		assertEquals("南山区", text(row(districts, 2), R.id.tv_region_name));
		// Choosing district row 2 starts the merchant discounts screen filtered to it.
		open(districts, 2);
		BusinessDiscountActivity business = (BusinessDiscountActivity) next(home);
		PullToRefreshListView pull = (PullToRefreshListView) business.findViewById(R.id.businessListView);
		ListView offers = pull.getRefreshableView();
		assertEquals("南山区", text(business, R.id.tv_business_all));
		// the seven offers of the two stations in 南山区, nearest first
		assertEquals(7, rows(offers));
		assertEquals("中石化科技园站", shopOf(business, offers, 0));
		business.onPullUpToRefresh(pull);
		Host.settle();
		// The seven offers fit in one page, so a pull-up shows this toast and adds nothing.
		assertEquals("商家优惠已经加载完毕", toast());
		assertEquals(7, rows(offers));

		// the district menu of the screen
		click(business, R.id.ll_business_all);
		ListView menu = list(business, R.id.listview_buiness_dialog);
		assertEquals("罗湖区", text(row(menu, 3), R.id.tv_region_name));
		open(menu, 3);
		// Choosing district row 3 in the screen's own menu reloads the list in place.
		assertEquals(3, rows(offers));
		assertEquals("中石油东门站", shopOf(business, offers, 2));

		// best-selling first over all districts, 15 a page
		click(business, R.id.ll_business_shedule);
		assertEquals("热销排序", text(row(menu, 1), R.id.tv_region_name));
		open(menu, 1);
		assertEquals("热销排序", text(business, R.id.tv_business_shedule));
		// Ordering by sales over all districts gives pages of 15 rows.
		assertEquals(15, rows(offers));
		assertEquals("免费洗车券", title(offers, 0));
		assertEquals("便利店饮料买一送一", title(offers, 1));
		// the next page cannot come while the network is down; the next pull asks for it again
		offline(() -> {
			business.onPullUpToRefresh(pull);
			Host.settle();
		});
		assertEquals(15, rows(offers));
		business.onPullUpToRefresh(pull);
		Host.settle();
		// The pull made after the network is back asks for page two again: 15 + 5 = 20 rows.
		assertEquals(20, rows(offers));
		assertEquals("空调清洗7折券", title(offers, 19));
		business.onPullDownToRefresh(pull);
		Host.settle();
		// A pull-down goes back to the first page of 15.
		assertEquals(15, rows(offers));
		assertEquals("免费洗车券", title(offers, 0));
	}

	/** Opens the offer of the row and returns its station's name. */
	private String shopOf(Activity from, ListView list, int i) {
		open(list, i);
		CheapDetailsActivtiiy details = (CheapDetailsActivtiiy) next(from);
		// The details screen must show the same offer as the tapped row.
		assertEquals(title(list, i), text(details, R.id.tv_cheap_details_name));
		return text(details, R.id.tv_cheap_details_station);
	}

	@Test
	public void merchantDiscountsAdvertsStopMovingOnceTheScreenIsGone() throws Exception {
		// The controller is kept so that the screen can be paused, stopped and destroyed.
		ActivityController<BusinessDiscountActivity> screen = Robolectric.buildActivity(BusinessDiscountActivity.class).setup();
		Host.settle();
		AdapterView<?> adverts = (AdapterView<?>) screen.get().findViewById(R.id.image_wall_gallery);
		assertEquals(2, ((ViewGroup) screen.get().findViewById(R.id.gallery_point_linear)).getChildCount());
		int shown = adverts.getSelectedItemPosition();
		screen.pause().stop().destroy();
		// past the five seconds after which a shown screen moves to the next advert
		Thread.sleep(5500);
		Host.settle();
		// After the destroy, the selected advert must not move even once the timer interval has
		// passed.
		assertEquals(shown, adverts.getSelectedItemPosition());
	}

	@Test
	public void searchByKeyword() {
		MainActivity home = home(false);
		click(home, R.id.ll_search);
		SearchActivity search = (SearchActivity) next(home);
		ListView results = list(search, R.id.listView);
		// the address of both stations in 南山区
		type(search, R.id.title_text, "南山");
		assertEquals(7, rows(results));
		// an offer name
		type(search, R.id.title_text, "洗车");
		// The keyword matches the names of two offers.
		assertEquals(2, rows(results));
		assertEquals("中石化民治站", shopOf(search, results, 1));
		// nothing matches
		click(search, R.id.tv_title_search_right);
		type(search, R.id.title_text, "加气站");
		assertEquals(0, rows(results));
		// an empty keyword asks for one and is not sent
		type(search, R.id.title_text, " ");
		assertEquals("请输入地区,地址,商家名称...", toast());
		assertEquals(0, rows(results));
	}

	@Test
	public void exchangeFromTheHomeListShowsTheCouponThenItsPage() {
		MainActivity home = home(true);
		// The saved user starts with 310 gold.
		assertEquals("310", text(home, R.id.tv_gain));
		ListView nearby = list(home, R.id.mainListView);
		String card = coupon(exchange(nearby, 0), "92#汽油100元代金券");
		Dialog qr = ShadowDialog.getLatestDialog();
		// the home screen shows the new balance, the new coupon and the new sell count
		resume(home);
		// The offer costs 50: 310 - 50 = 260, and the coupon count goes from 2 to 3.
		assertEquals("260", text(home, R.id.tv_gain));
		assertEquals("3", text(home, R.id.tv_coupon));
		assertEquals("已兑换13个", text(row(nearby, 0), R.id.tv_cheappage_exchange_now));
		// The detail button closes the coupon dialog and opens that coupon's page with the same
		// card number.
		click(qr.findViewById(R.id.tv_dialog_detail));
		assertFalse(qr.isShowing());
		CheapDetailsActivtiiy coupon = (CheapDetailsActivtiiy) next(home);
		assertEquals("券号：" + card, text(coupon, R.id.tv_cheap_details_code));
		assertEquals("赠送好友", text(coupon, R.id.tv_cheap_details_choice2));
	}

	@Test
	public void exchangeFromMerchantDiscountsSearchAndOfferPage() {
		MainActivity home = home(true);
		click(home, R.id.tv_more);
		BusinessDiscountActivity business = (BusinessDiscountActivity) next(home);
		ListView offers = list(business, R.id.businessListView);
		// The expected coupon name is taken from the row's own title.
		String first = coupon(exchange(offers, 1), title(offers, 1));

		click(home, R.id.ll_search);
		SearchActivity search = (SearchActivity) next(home);
		type(search, R.id.title_text, "玻璃水");
		ListView results = list(search, R.id.listView);
		String second = coupon(exchange(results, 0), "玻璃水免费加注");

		open(results, 0);
		CheapDetailsActivtiiy details = (CheapDetailsActivtiiy) next(search);
		Dialog before = ShadowDialog.getLatestDialog();
		click(details, R.id.ll_cheap_details_choice2);
		String third = coupon(confirm(before), "玻璃水免费加注");
		// The three exchanges must give three different card numbers.
		assertFalse(first.equals(second) || second.equals(third) || first.equals(third));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_detail));
		// Opening the coupon from the offer page finishes the offer page.
		assertTrue(details.isFinishing());
		CheapDetailsActivtiiy coupon = (CheapDetailsActivtiiy) next(details);
		assertEquals("券号：" + third, text(coupon, R.id.tv_cheap_details_code));
		resume(home);
		// The user had two coupons, so three exchanges give 2 + 3 = 5.
		assertEquals("5", text(home, R.id.tv_coupon));
	}

	@Test
	public void exchangeWithoutLoginGoesToLoginThenGoldShortOffersToEarnSome() {
		MainActivity home = home(false);
		ListView nearby = list(home, R.id.mainListView);
		Dialog confirm = exchange(nearby, 0);
		// Logged out, confirming closes the dialog without showing a coupon and opens the login
		// screen.
		assertTrue(ShadowDialog.getLatestDialog() == confirm && !confirm.isShowing());
		LoginActivity login = (LoginActivity) next(home);
		type(login, R.id.edt_name, "13800000002");
		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		resume(home);
		// This account has only 10 gold, too little for the offer.
		assertEquals("10", text(home, R.id.tv_gain));
		Dialog less = dialogAfter(exchange(nearby, 0));
		// With too little gold, the confirm is followed by a GoldLessDialog instead of a coupon.
		assertTrue(less instanceof GoldLessDialog);
		click(less.findViewById(R.id.ll_dialog_click));
		assertFalse(less.isShowing());
		// Tapping the dialog closes it and opens the gold screen.
		assertTrue(next(home) instanceof GoldActivity);
		resume(home);
		assertEquals("10", text(home, R.id.tv_gain));
		// No gold was spent and no coupon was added.
		assertEquals("0", text(home, R.id.tv_coupon));
	}

	@Test
	public void soldOutIsRefused() {
		MainActivity home = home(true);
		ListView nearby = list(home, R.id.mainListView);
		// the last one of 便利店满减券 goes; then the list and its page refuse it
		int i = 0;
		// This loop has no bound, so the offer must be in the nearby list.
		while (!title(nearby, i).equals("便利店满减券")) {
			i++;
		}
		coupon(exchange(nearby, i), "便利店满减券");
		resume(home);
		// After the exchange and the resume, the row shows sold out.
		assertEquals("已售罄", text(row(nearby, i), R.id.tv_cheappage_exchange));
		Dialog qr = ShadowDialog.getLatestDialog();
		click(row(nearby, i).findViewById(R.id.tv_cheappage_exchange));
		assertEquals("已售罄，无法兑换", toast());
		// The list refuses on its own: a toast appears and no dialog after the coupon dialog.
		assertTrue(ShadowDialog.getLatestDialog() == qr);
		open(nearby, i);
		CheapDetailsActivtiiy details = (CheapDetailsActivtiiy) next(home);
		assertEquals("已售罄", text(details, R.id.tv_cheap_details_choice2));
		// Toasts are cleared so that the assertion below reads the toast from this click, not the
		// same text shown earlier.
		ShadowToast.reset();
		click(details, R.id.ll_cheap_details_choice2);
		assertEquals("已售罄，无法兑换", toast());
		assertTrue(ShadowDialog.getLatestDialog() == qr);
		// the search list has no such check: the server refuses it
		click(home, R.id.ll_search);
		SearchActivity search = (SearchActivity) next(home);
		type(search, R.id.title_text, "便利店满减");
		ListView results = list(search, R.id.listView);
		assertEquals("已售罄", text(row(results, 0), R.id.tv_cheappage_exchange));
		exchange(results, 0);
		// The search row shows sold out but still sends the exchange, and the server's refusal
		// comes back as this toast.
		assertEquals("该优惠券已兑换完", toast());
		resume(home);
		// Only the first exchange was charged: 310 - 295 = 15, and the refused one cost nothing.
		assertEquals("295", text(home, R.id.tv_gain));
	}

	@Test
	public void shareAnOfferEarnsTheShareGoldOnceADay() {
		MainActivity home = home(true);
		open(list(home, R.id.mainListView), 0);
		CheapDetailsActivtiiy details = (CheapDetailsActivtiiy) next(home);
		int[] ways = { R.id.weixin_friend_layout, R.id.weixin_moment_layout, R.id.qq_layout };
		for (int way : ways) {
			// Toasts are cleared each time so that every share must show its own success toast.
			ShadowToast.reset();
			click(((ViewGroup) details.findViewById(R.id.title_right_layout)).getChildAt(0));
			Dialog share = ShadowDialog.getLatestDialog();
			assertTrue(share instanceof ShareDialog && share.isShowing());
			click(share.findViewById(way));
			assertFalse(share.isShowing());
			assertEquals("分享成功", toast());
			resume(home);
			// The balance stays 315 after every channel: the first share adds 5 to 310 and later
			// shares that day add nothing.
			assertEquals("315", text(home, R.id.tv_gain));
		}
	}
}
