/*
 * Drives the app's gas-station screens through Robolectric: opening them from the home screen, the
 * two tabs (schedule and partner stations) filtered by district and paged, a station with its
 * offers, exchanging an offer for a coupon with a QR code, placing calls, and handing navigation
 * to an installed map app. The helpers share one pattern: click a view or list row, let
 * Host.settle run, then read views, toasts, dialogs or the next started intent. Lists are compared
 * as one string of row names joined by ';', which checks both content and order. The assertions
 * expect exact data such as station names, phone numbers and coordinates, so a change to that data
 * means changing these strings.
 */
package com.renvenix.golo4light;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvenix.golo4light.bean.CheapPage;
import com.renvenix.golo4light.bean.CheapSchedule;
import com.renvenix.golo4light.bean.CooperativeShop;
import com.renvenix.golo4light.dialog.DiscountDialog;
import com.renvenix.golo4light.ui.GasStationActivity;
import com.renvenix.golo4light.ui.OilPriceActivity;
import com.renvenix.golo4light.zb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Host;

import static com.renvenix.golo4light.CouponTest.clickDialog;
import static com.renvenix.golo4light.CouponTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M18-M21: gas stations by district, a station and its offers, calling it, the map and navigation. */
public class StationTest extends AppTest {

	/**
	 * The cast throws ClassCastException if the oil price entry opened any other screen.
	 */
	private OilPriceActivity stations(MainActivity home) {
		click(home, R.id.oilPrice_layout);
		return (OilPriceActivity) next(home);
	}

	/** The list of a tab of the gas stations: 0 schedule, 1 partner stations. */
	private static ListView tab(OilPriceActivity oil, int index) {
		// The page is taken by ViewPager child index; a child that is not attached gives null, and
		// the next line then throws NullPointerException.
		ViewPager pager = (ViewPager) oil.findViewById(R.id.viewPager_oilPrice);
		return ((PullToRefreshListView) pager.getChildAt(index).findViewById(R.id.oil_gas_station_list)).getRefreshableView();
	}

	/**
	 * Rows may be schedule entries, partner shops or offers, and any other row type fails the
	 * CheapPage cast. Each name is followed by ';', so two rows give "a;b;" and an empty list
	 * gives "".
	 */
	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		ListAdapter rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			b.append(row instanceof CheapSchedule ? ((CheapSchedule) row).getSellername()
					: row instanceof CooperativeShop ? ((CooperativeShop) row).getSellername() : ((CheapPage) row).getName());
			b.append(';');
		}
		return b.toString();
	}

	/**
	 * Opens the district chooser from the title's right button, checks that it shows, picks row
	 * index, then settles so that the lists reload for that district.
	 */
	private void district(OilPriceActivity oil, int index) {
		click(oil, R.id.ll_oilPrice_title_right);
		assertTrue(oil.findViewById(R.id.ll_oil_region_choice).isShown());
		((ListView) oil.findViewById(R.id.listview_gas_dialog)).performItemClick(null, index, index);
		Host.settle();
	}

	private Activity open(Activity from, ListView list, int i) {
		// ListView positions count header views, so the row index is shifted; in a list with one
		// header, row 0 is position 1, while the id passed stays the unshifted row index.
		list.performItemClick(null, i + list.getHeaderViewsCount(), i);
		return next(from);
	}

	/** Confirms the call dialog and returns the call the screen placed. */
	private static Intent call(Activity screen, int id) {
		// The dialog's second text must ask to confirm the call; after ok, the screen's next
		// started intent is returned, or null if none was started, and the caller's getAction then
		// throws.
		screen.findViewById(id).performClick();
		Host.settle();
		assertEquals("确定拨打商家电话吗？", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.text2)).getText().toString());
		clickDialog(R.id.ok);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void gasStationsByDistrictWithPagingAndEmptyToasts() {
		OilPriceActivity oil = stations(start(MainActivity.class));
		assertEquals("选择区县", text(oil, R.id.tv_oilPrice_title_right));
		// The schedule tab holds four of the partner tab's six stations, in the same relative
		// order.
		assertEquals("中石化福田中心站;中石化科技园站;中石油东门站;中石化民治站;", names(tab(oil, 0)));
		assertEquals("中石化福田中心站;中石油香蜜湖站;中石化科技园站;壳牌南头站;中石油东门站;中石化民治站;", names(tab(oil, 1)));

		district(oil, 2);
		assertEquals("南山区", text(oil, R.id.tv_oilPrice_title_right));
		// Picking a district also hides the chooser.
		assertFalse(oil.findViewById(R.id.ll_oil_region_choice).isShown());
		assertEquals("中石化科技园站;", names(tab(oil, 0)));
		assertEquals("中石化科技园站;壳牌南头站;", names(tab(oil, 1)));
		// the next pages are empty: the schedule says so, both lists keep their rows
		CouponTest.pullUp(oil, R.id.viewPager_oilPrice, 0, R.id.oil_gas_station_list);
		assertEquals("暂无优惠信息", toast());
		CouponTest.pullUp(oil, R.id.viewPager_oilPrice, 1, R.id.oil_gas_station_list);
		assertEquals("中石化科技园站;", names(tab(oil, 0)));
		assertEquals("中石化科技园站;壳牌南头站;", names(tab(oil, 1)));

		// Cleared so that the two showedToast checks below can match only toasts raised by this
		// district change.
		ShadowToast.reset();
		district(oil, 5);
		assertEquals("宝安区", text(oil, R.id.tv_oilPrice_title_right));
		// This district has no data: each tab reports empty by its own toast, and the partner list
		// is emptied, unlike a paging request, which keeps the rows.
		assertTrue(ShadowToast.showedToast("暂无合作商家"));
		assertTrue(ShadowToast.showedToast("暂无优惠信息"));
		assertEquals("", names(tab(oil, 1)));
	}

	@Test
	public void aStationFromEitherListWithItsOffers() {
		OilPriceActivity oil = stations(start(MainActivity.class));
		Activity station = open(oil, tab(oil, 1), 0);
		assertEquals("中石化福田中心站", text(station, R.id.tv_gas_station_name));
		assertEquals("地址：福田区深南大道6009号", text(station, R.id.tv_gas_station_address));
		assertEquals("0755-83000001", text(station, R.id.tv_gas_station_telephone));
		ListView offers = (ListView) station.findViewById(R.id.listview_gas_discount);
		assertEquals("92#汽油100元代金券;95#汽油200元代金券;免费洗车券;便利店饮料买一送一;", names(offers));

		// from the schedule the station is looked up by the schedule's id
		station = open(oil, tab(oil, 0), 1);
		assertEquals("中石化科技园站", text(station, R.id.tv_gas_station_name));
		assertEquals("中石化科技园站", text(station, R.id.title_text));
		assertEquals("0755-86000003", text(station, R.id.tv_gas_station_telephone));
		offers = (ListView) station.findViewById(R.id.listview_gas_discount);
		assertEquals("95#汽油100元代金券;机油保养8折券;92#汽油300元代金券;空调清洗7折券;", names(offers));
	}

	@Test
	public void exchangeAtAStationThenShowTheCouponWithItsQrCode() throws Exception {
		OilPriceActivity oil = stations(CouponTest.home(this));
		GasStationActivity station = (GasStationActivity) open(oil, tab(oil, 1), 0);
		ListView offers = (ListView) station.findViewById(R.id.listview_gas_discount);
		// The adapter builds the first offer row's view, and the click goes to that view's
		// exchange button; the confirm dialog's ok then starts the exchange.
		rows(offers).getView(0, null, offers).findViewById(R.id.tv_cheappage_exchange).performClick();
		clickDialog(R.id.ok);
		// Settles up to 50 times until a DiscountDialog is the latest dialog; if none appears, qr
		// is another dialog and the lookups below fail.
		for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof DiscountDialog); i++) {
			Host.settle();
		}
		Dialog qr = ShadowDialog.getLatestDialog();
		String code = ((android.widget.TextView) qr.findViewById(R.id.tv_dialog_cheap_code)).getText().toString();
		// The code must hold exactly twelve digits in one run, with only non-digits around them;
		// "No. 123456789012" gives cardNo "123456789012".
		assertTrue(code, code.matches("\\D*\\d{12}\\D*"));
		String cardNo = code.replaceAll("\\D", "");
		clickDialog(R.id.tv_dialog_detail);
		Activity details = next(station);
		assertEquals("券号：" + cardNo, text(details, R.id.tv_cheap_details_code));
		// The details screen's QR image must decode to that same number.
		assertEquals(cardNo, CouponTest.qrText((ImageView) details.findViewById(R.id.iv_cheap_details_qrcode)));
		assertEquals("赠送好友", text(details, R.id.tv_cheap_details_choice2));
	}

	@Test
	public void callTheStationOrTheMerchant() {
		OilPriceActivity oil = stations(start(MainActivity.class));
		// Partner row 2 is the station that aStationFromEitherListWithItsOffers opens from
		// schedule row 1, with the same number; the offer's merchant call below expects that
		// number too.
		Activity station = open(oil, tab(oil, 1), 2);
		Intent call = call(station, R.id.ll_gas_station_telephone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-86000003", call.getDataString());

		Activity details = open(station, (ListView) station.findViewById(R.id.listview_gas_discount), 0);
		call = call(details, R.id.rl_cheap_details_call);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-86000003", call.getDataString());
	}

	@Test
	public void theMerchantOnTheMapAndTheNavigationChoice() {
		OilPriceActivity oil = stations(start(MainActivity.class));
		Activity station = open(oil, tab(oil, 1), 0);
		Activity details = open(station, (ListView) station.findViewById(R.id.listview_gas_discount), 0);
		click(details, R.id.rl_cheap_details_location);
		Activity map = next(details);
		assertEquals("中石化福田中心站", text(map, R.id.tv_mapview_name));
		assertEquals("福田区深南大道6009号", text(map, R.id.tv_mapview_location));

		// With no map app installed, navigation only shows a toast.
		click(map, R.id.tv_mapview_navigation);
		assertEquals("没有找到可以导航的地图应用", toast());

		// With only Baidu installed, the choice dialog shows the Baidu row and hides the Gaode
		// one.
		install("com.baidu.BaiduMap");
		click(map, R.id.tv_mapview_navigation);
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice.isShowing());
		assertTrue(choice.findViewById(R.id.rl_navigation_baidu).isShown());
		assertFalse(choice.findViewById(R.id.rl_navigation_gaode).isShown());
		clickDialog(R.id.rl_navigation_baidu);
		Intent nav = shadowOf(map).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", nav.getPackage());
		// Each app gets the station's coordinates in its own format: Baidu as
		// "latlng:22.5405,114.0601", Gaode as "lat=22.5405&lon=114.0601".
		assertTrue(nav.getDataString(), nav.getDataString().contains("latlng:22.5405,114.0601"));

		// Baidu stays installed; this time the Gaode row is chosen.
		install("com.autonavi.minimap");
		click(map, R.id.tv_mapview_navigation);
		clickDialog(R.id.rl_navigation_gaode);
		nav = shadowOf(map).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", nav.getPackage());
		assertTrue(nav.getDataString(), nav.getDataString().contains("lat=22.5405&lon=114.0601"));
	}

	/**
	 * Registers the package with Robolectric's shadow package manager, setting the name on both
	 * PackageInfo and its ApplicationInfo; the package stays installed for the rest of the test.
	 */
	private static void install(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
