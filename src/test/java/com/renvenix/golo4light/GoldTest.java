/*
 * Tests for the gold screen's history and exchange, the games grid, the help page and the banner
 * adverts, each driven from the home screen. login() signs in through home's sign-in button and
 * resumes home, and gold() opens the gold screen from home. row() renders one history row and maps
 * its icon back to its index in gold_details_drawable, so the expected text names icons by index.
 * page() fetches the URL the screen's WebView last loaded and returns its body, so assertions
 * check the page the server serves.
 */
package com.renvenix.golo4light;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvenix.golo4light.ui.BusinessDiscountActivity;
import com.renvenix.golo4light.ui.GoldActivity;
import com.renvenix.golo4light.ui.InstructionsActivity;
import com.renvenix.golo4light.ui.WebViewBaseActivity;
import com.renvenix.golo4light.zb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M26 my gold, M27 games, M28 help page, M29 adverts. */
public class GoldTest extends AppTest {

	/** The user logs in from the home screen's sign-in button. */
	private void login(MainActivity home, String mobile) {
		click(home, R.id.tv_sign);
		Activity login = next(home);
		type(login, R.id.edt_name, mobile);
		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		// The login screen is never finished; resume makes home run its return callbacks.
		resume(home);
	}

	private GoldActivity gold(MainActivity home) {
		click(home, R.id.gold_layout);
		return (GoldActivity) next(home);
	}

	private static ListAdapter history(GoldActivity gold) {
		ListView list = ((PullToRefreshListView) gold.findViewById(R.id.gold_list)).getRefreshableView();
		// The cast requires the pull-to-refresh list to have added header or footer views;
		// otherwise it throws ClassCastException.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** A gold history row as the list draws it: day, name, amount and the index of its icon in gold_details_drawable. */
	private static String row(GoldActivity gold, int i) {
		View row = history(gold).getView(i, null, null);
		// The shadow of the drawable records the resource id it was loaded from, which is compared
		// with the ids in the array below.
		int icon = shadowOf(((ImageView) row.findViewById(R.id.iv_gold_icon)).getDrawable()).getCreatedFromResId();
		TypedArray icons = gold.getResources().obtainTypedArray(R.array.gold_details_drawable);
		int index = 0;
		// This loop has no bound, so it relies on the row's icon being one of the array's entries.
		while (icons.getResourceId(index, 0) != icon) {
			index++;
		}
		// The result reads "<day> <name> <amount> icon<index>", for example "... 每日签到 +10金币
		// icon2".
		return ((TextView) row.findViewById(R.id.tv_gold_time1)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_gold_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_gold_get)).getText() + " icon" + index;
	}

	private static View withText(View view, String text) {
		// The text must match exactly and visibility is not checked, unlike AppTest.shows, which
		// tests containment on shown views.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// The instanceof check sits in the loop condition, so a view that is not a group skips the
		// loop and falls through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The page the screen's WebView loaded, as the server answers it. */
	private static String page(Activity screen) throws Exception {
		// The WebView shadow only records the last URL it was asked to load, so the page is
		// fetched again over java.net.URL.
		InputStream in = new URL(shadowOf(webView(screen.getWindow().getDecorView())).getLastLoadedUrl()).openStream();
		try {
			// The "\A" delimiter makes next() return the whole stream as one token; an empty body
			// would throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private static void tapBanner(Activity screen) {
		AdapterView<?> banner = (AdapterView<?>) screen.findViewById(R.id.image_wall_gallery);
		// The selected view stands in for the tapped one; position 4 refers to the endless banner
		// explained in the banner test.
		banner.performItemClick(banner.getSelectedView(), 4, 4);
	}

	@Test
	public void m26GoldHistoryPagesAndExchange() {
		MainActivity home = start(MainActivity.class);
		login(home, "13800000001");
		GoldActivity gold = gold(home);
		// This account starts with 445 gold.
		assertEquals("445金币", text(gold, R.id.tv_gold_num));
		// 20 rows a page, newest first, each with the icon of its type and source
		assertEquals(20, history(gold).getCount());
		assertTrue(row(gold, 0).endsWith(" 每日签到 +10金币 icon2"));
		assertTrue(row(gold, 2).endsWith(" 兑换便利店饮料买一送一 -5金币 icon3"));
		assertTrue(row(gold, 4).endsWith(" 分享优惠 +5金币 icon10"));
		assertTrue(row(gold, 6).endsWith(" 转一转 +20金币 icon7"));
		// pull-up: the older rows are appended, then the end of the history is told
		PullToRefreshListView list = (PullToRefreshListView) gold.findViewById(R.id.gold_list);
		gold.onPullUpToRefresh(list);
		Host.settle();
		// The pull-up appends the one remaining older row: 20 + 1 = 21.
		assertEquals(21, history(gold).getCount());
		assertTrue(row(gold, 20).endsWith(" 注册奖励 +300金币 icon9"));
		gold.onPullUpToRefresh(list);
		Host.settle();
		assertEquals("没有多余的信息了", toast());
		// A pull-up past the end adds nothing and shows this toast.
		assertEquals(21, history(gold).getCount());

		// exchange: the merchant discounts open; a coupon bought there shows on return and pull-down
		click(gold, R.id.tv_gold_exchange);
		Activity shop = next(gold);
		assertEquals(BusinessDiscountActivity.class, shop.getClass());
		// The first view reading exactly "立即兑换" on the merchant discounts screen is tapped, and
		// the confirm dialog's OK follows.
		click(withText(shop.getWindow().getDecorView(), "立即兑换"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		shop.finish();
		resume(gold);
		// The cost comes from the balance drop: 445 down to 440 would give 5, and the row pattern
		// below then requires "-5金币".
		int spent = 445 - Integer.parseInt(text(gold, R.id.tv_gold_num).replace("金币", ""));
		assertTrue(spent > 0);
		gold.onPullDownToRefresh(list);
		Host.settle();
		// The pull-down brings the count from 21 to 22, with the new exchange row on top and the
		// previous newest row second.
		assertEquals(22, history(gold).getCount());
		assertTrue(row(gold, 0), row(gold, 0).matches("今天 兑换.+ -" + spent + "金币 icon3"));
		assertTrue(row(gold, 1).endsWith(" 每日签到 +10金币 icon2"));
	}

	@Test
	public void m27GamesOpenWithTheUserOnly() throws Exception {
		MainActivity home = start(MainActivity.class);
		GoldActivity gold = gold(home);
		AdapterView<?> games = (AdapterView<?>) gold.findViewById(R.id.gvw_game);
		games.performItemClick(games.getChildAt(0), 0, 0);
		assertEquals("请先登录", toast());
		// Logged out, a game tap only shows a toast and asks for no screen.
		assertNull(shadowOf(gold).getNextStartedActivity());
		gold.finish();
		// The gold screen is finished and home resumed before logging in, as a user returning
		// would.
		resume(home);

		login(home, "13800000001");
		gold = gold(home);
		games = (AdapterView<?>) gold.findViewById(R.id.gvw_game);
		// Three games come from the server; the second one is checked.
		assertEquals(3, games.getAdapter().getCount());
		View egg = games.getChildAt(1);
		assertEquals("砸金蛋", ((TextView) egg.findViewById(R.id.tv_zyz_layout)).getText().toString());
		// the icon is the server's 64 px image
		assertEquals(64, ((BitmapDrawable) ((ImageView) egg.findViewById(R.id.iv_zyz_layout)).getDrawable()).getBitmap().getWidth());
		games.performItemClick(egg, 1, 1);
		Activity game = next(gold);
		assertEquals(WebViewBaseActivity.class, game.getClass());
		assertEquals("砸金蛋", text(game, R.id.title_text));
		String page = page(game);
		// The page must carry both the game's title and the uid, so the game URL includes the
		// logged-in user.
		assertTrue(page, page.contains("<title>砸金蛋</title>") && page.contains("uid: 3"));
	}

	@Test
	public void m28HelpIconOpensTheRules() throws Exception {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_more);
		Activity shop = next(home);
		// The first child of the title's right-hand area is the help icon.
		click(((ViewGroup) shop.findViewById(R.id.title_right_layout)).getChildAt(0));
		Activity help = next(shop);
		assertEquals(InstructionsActivity.class, help.getClass());
		assertEquals("使用说明", text(help, R.id.title_text));
		assertTrue(page(help).contains("<title>加油注意事项</title>"));
	}

	@Test
	public void m29BannersOpenTheirAdverts() throws Exception {
		MainActivity home = start(MainActivity.class);
		// position 4 of the endless banner is the second of three home adverts
		tapBanner(home);
		assertTrue(page(next(home)).contains("<title>每日签到领金币</title>"));
		click(home, R.id.tv_more);
		Activity shop = next(home);
		// and the first of the two adverts of the merchant discounts
		tapBanner(shop);
		assertTrue(page(next(shop)).contains("<title>周末加油优惠季</title>"));
	}
}
