/*
 * Robolectric tests for the deal screens: the filtered, paged deal list, a deal's detail, buying a
 * deal with gold after a guest logs in, refusals for too little gold or a sold-out deal, sharing,
 * and the card convert requests sent straight to the stub server. The screen tests drive
 * activities through the AppTest helpers and check texts, toasts, list counts and the activities
 * that get started. The route helper replaces the static WebService listener for each request and
 * keeps only the reply whose index is 9. One test sets the static MainActivity.selectArea and puts
 * it back to 0 in a finally block, so that later tests start from area 0.
 */
package com.renvenix.golo4light;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvenix.golo4light.listener.WebServiceListener;
import com.renvenix.golo4light.model.MyBroadcast;
import com.renvenix.golo4light.service.WebService;
import com.renvenix.golo4light.ui.CheapInfoActivity;
import com.renvenix.golo4light.ui.InvitationActivity;
import com.renvenix.golo4light.ui.MainFindBabyActivity;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.zb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O5-O7 of the older screens: deals, buying one with gold, sharing. */
public class OldDealTest extends AppTest {

	@Test
	public void browseDealsWithFiltersAndPaging() throws Exception {
		MainFindBabyActivity find = start(MainFindBabyActivity.class);
		// The first page holds 5 of the 8 running deals; each scroll to the end asks for the next
		// page.
		ListView list = (ListView) find.findViewById(R.id.lv_baby);
		// 8 running deals, 5 a page: the end of the list brings the next page, then no more
		assertEquals(5, list.getCount());
		scrollToEnd(list);
		assertEquals(8, list.getCount());
		scrollToEnd(list);
		// The third request finds nothing, so a toast appears and the count stays at 8.
		assertEquals("已无新数据", toast());
		assertEquals(8, list.getCount());

		// Each filter button opens a popup list; pick(2) chooses its third row and settles before
		// the button text is checked.
		click(find, R.id.btn_cheap_kind);
		pick(2);
		assertEquals("保养", text(find, R.id.btn_cheap_kind));
		click(find, R.id.btn_cheap_address);
		pick(1);
		assertEquals("深圳", text(find, R.id.btn_cheap_address));
		// With both the kind and the area set, only 2 deals are left.
		assertEquals(2, list.getCount());
		click(find, R.id.btn_cheap_order);
		pick(2);
		assertEquals("超低价", text(find, R.id.btn_cheap_order));
		// With the third order chosen, the tyre check is listed before the oil service, which is
		// checked row by row.
		assertTrue(shows(list.getChildAt(0), "轮胎安全检查"));
		assertTrue(shows(list.getChildAt(1), "机油保养八折"));

		// Position 1 is the second row, the oil service, and its detail screen opens from it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity deal = next(find);
		// The test settles before reading the detail so that its fields and its single comment are
		// in place.
		Host.settle();
		assertEquals("机油保养八折", text(deal, R.id.tv_title));
		assertEquals("200金币", text(deal, R.id.tv_money));
		assertEquals("安心汽车保养中心", text(deal, R.id.tv_name));
		assertTrue(shows(deal, "用户评论（1）"));
		assertTrue(shows(deal, "师傅很专业"));
	}

	@Test
	public void dealsOfTheAreaChosenOnTheMainScreen() {
		// Static and read when the screen starts: it is set before start, and the screen then
		// shows 广州 with 2 deals.
		MainActivity.selectArea = 257;
		try {
			MainFindBabyActivity find = start(MainFindBabyActivity.class);
			ListView list = (ListView) find.findViewById(R.id.lv_baby);
			assertEquals("广州", text(find, R.id.btn_cheap_address));
			assertEquals(2, list.getCount());
			// a pick takes the rows shown away at once, before its own come
			click(find, R.id.btn_cheap_kind);
			((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.lv_pop_find_baby_select)).performItemClick(null, 1, 1);
			// The pick empties the list at once, before its reply arrives; only after settling do
			// the 2 rows of the new kind appear.
			assertEquals(0, list.getCount());
			Host.settle();
			assertEquals(2, list.getCount());
		} finally {
			// Reset even when an assertion fails, because the static would otherwise carry over
			// into other tests.
			MainActivity.selectArea = 0;
		}
	}

	@Test
	public void buyADealWithGoldAfterLoggingIn() {
		// Logs in through the login screen that the buy button opens for a guest.
		CheapInfoActivity deal = deal(101, "driver", "123456");
		click(deal, R.id.btn_cash);
		Activity buy = next(deal);
		assertEquals("50金币", text(buy, R.id.tv_money));
		assertEquals("活动：精致洗车一次", text(buy, R.id.tv_custom_name));
		click(buy, R.id.btn_yes);
		// Only the start of the toast is compared, the success text plus 101, so whatever follows
		// in the coupon code is not checked.
		assertTrue(toast().startsWith("兑换成功，优惠码：101"));
		assertTrue(buy.isFinishing());
	}

	@Test
	public void tooLittleGoldOrSoldOut() {
		// This user does not have the 50 gold the deal costs, so confirming only shows a toast.
		CheapInfoActivity deal = deal(101, "xiaowang", "111111");
		click(deal, R.id.btn_cash);
		Activity buy = next(deal);
		click(buy, R.id.btn_yes);
		assertEquals("金币不足", toast());

		// the seller's other deal, listed below, is sold out; its picture has no size
		resume(deal);
		// The first child of the more-deals area is the seller's other deal; clicking it reloads
		// the same screen with that deal.
		click(((ViewGroup) deal.findViewById(R.id.ll_custom_cheap_info_more)).getChildAt(0));
		assertEquals("内饰清洁", text(deal, R.id.tv_title));
		assertEquals("已售罄", text(deal, R.id.btn_cash));
		assertFalse(deal.findViewById(R.id.btn_cash).isClickable());

		// back to the first one: it can be bought again, and its comments show their writers' pictures
		click(((ViewGroup) deal.findViewById(R.id.ll_custom_cheap_info_more)).getChildAt(0));
		assertEquals("精致洗车一次", text(deal, R.id.tv_title));
		assertEquals("立即兑换", text(deal, R.id.btn_cash));
		assertTrue(deal.findViewById(R.id.btn_cash).isClickable());
		assertTrue(OldBoxTest.picturesShown(deal));
	}

	@Test
	public void shareADeal() {
		CheapInfoActivity deal = start(CheapInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CheapInfoActivity.class).putExtra("card_id", 102));
		click(deal, R.id.btn_share);
		Activity share = next(deal);
		assertTrue(share instanceof InvitationActivity);
		assertEquals("您的好友发现了一张优惠券", text(share, R.id.tv_invitation_title));
		assertTrue(share.getIntent().getStringExtra("url").endsWith("share-deal-102.png"));
		click(share, R.id.btn_invitation_wechat);
		assertEquals("分享成功", toast());
		assertTrue(share.isFinishing());
	}

	/**
	 * Drives the convert route directly. The driver starts at 500 gold, so after buying deal 101
	 * for 50 the balance is 450.
	 */
	@Test
	public void convertChargesGoldOnlyForAnIssuedCard() throws Exception {
		WebService.getInstance().login("driver", "123456");
		Host.settle();
		// Only the first four characters are compared, because the rest of the result carries the
		// coupon code.
		assertEquals("兑换成功", route("mod=card&code=convert&aid=101").getString("result").substring(0, 4));
		assertEquals(450, route("mod=card&code=getgold").getInt("result"));
		assertEquals(19, route("mod=card&code=info&id=101").getJSONObject("result").getInt("card_count"));
		assertEquals(7, route("mod=card&code=mycard&used=0").getJSONObject("result").getInt("count"));
		// sold out, over, too dear: nothing charged
		assertEquals("已售罄", route("mod=card&code=convert&aid=105").getString("result"));
		assertEquals("不在活动时间内", route("mod=card&code=convert&aid=109").getString("result"));
		// Deal 108 costs 300: the balance drops from 450 to 150, and the unused cards go from 7 to
		// 8.
		route("mod=card&code=convert&aid=108");
		assertEquals(150, route("mod=card&code=getgold").getInt("result"));
		JSONObject recv = route("mod=card&code=convert&aid=102");
		// The refusal for deal 102 comes as code 10010 in the reply; the gold stays at 150 and no
		// card is added.
		assertEquals(10010, recv.getInt("code"));
		assertEquals(150, route("mod=card&code=getgold").getInt("result"));
		assertEquals(8, route("mod=card&code=mycard&used=0").getJSONObject("result").getInt("count"));
	}

	/** The recv of a ROUTE request sent as the screens send it. */
	private JSONObject route(String path) throws Exception {
		// A one-slot array lets the anonymous listener hand its reply out to this method.
		final ByteModel[] reply = new ByteModel[1];
		// The listener is a static field, so each call replaces the one set by the call before.
		WebService.listener = new WebServiceListener() {
			@Override
			public void onAccept(ByteModel model) {
				// Replies with other indexes, such as those of screens still loading, are ignored.
				if (model.getIndex() == 9)
					reply[0] = model;
			}

			@Override
			public void onAccept(MyBroadcast broadcast) {
			}
		};
		CommUtil.routeAction(path, 9);
		Host.settle();
		// If no reply with index 9 has come by the time settle returns, reply[0] is still null and
		// this line throws.
		return reply[0].getContentJSON().getJSONObject("recv");
	}

	/** A deal's detail, logged in on the login screen its buy button opens for a guest. */
	private CheapInfoActivity deal(int id, String user, String password) {
		CheapInfoActivity deal = start(CheapInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CheapInfoActivity.class).putExtra("card_id", id));
		click(deal, R.id.btn_cash);
		Activity login = next(deal);
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		// Once logged in, the login screen finishes and starts nothing, so the user lands back on
		// the deal rather than on the main screen.
		assertTrue(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		// The deal is resumed so that it shows the logged-in state before the caller clicks buy
		// again.
		resume(deal);
		return deal;
	}

	private void pick(int position) {
		// The popup that the last filter click opened; its list is clicked with a null view, which
		// is enough for the position to be picked.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.lv_pop_find_baby_select)).performItemClick(null, position, position);
		// Settled so that the reloaded rows and the button label are there when the caller checks
		// them.
		Host.settle();
	}
}
