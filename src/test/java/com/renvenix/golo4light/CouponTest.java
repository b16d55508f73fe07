/*
 * Tests for My coupons, an owned coupon's details and QR code, giving, reviewing and the
 * all-reviews list, each driven through the screens with the helpers inherited from AppTest. Most
 * tests start with home(), which logs in through the login screen and brings home back to the
 * front, then open My coupons with mine(). The static helpers read list rows below any header
 * wrapper, decode the QR image, and call pull-up or dialog clicks directly before settling so the
 * server replies are handled. Assertions compare names joined in list order, so a change of row
 * order fails them.
 */
package com.renvenix.golo4light;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renvenix.golo4light.bean.Commit;
import com.renvenix.golo4light.bean.MineCheapPager;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.ui.CheapDetailsActivtiiy;
import com.renvenix.golo4light.ui.CommitMoreActivity;
import com.renvenix.golo4light.ui.MineActivity;
import com.renvenix.golo4light.zb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M14-M17 and M22: my coupons, an owned coupon with its QR code, give, review, all reviews. */
public class CouponTest extends AppTest {

	/** Home, logged in through the login screen. */
	static MainActivity home(AppTest test) {
		// Home starts logged out; tapping sign-in makes home ask for the login screen, which
		// next() then starts.
		MainActivity home = test.start(MainActivity.class);
		test.click(home, R.id.tv_sign);
		Activity login = test.next(home);
		test.type(login, R.id.edt_name, "13800000000");
		test.type(login, R.id.edt_pwd, "123456");
		test.click(login, R.id.btn_login);
		// The login screen is never finished here; resume stands in for it closing, so home runs
		// its pause and resume callbacks as it would on return.
		test.resume(home);
		return home;
	}

	private MineActivity mine() {
		MainActivity home = home(this);
		// The cast in the next line fails if tapping this area made home ask for any screen other
		// than MineActivity.
		click(home, R.id.discount_layout);
		return (MineActivity) next(home);
	}

	/** The list of a tab of My coupons: 0 unused, 1 used. */
	private static ListView tab(MineActivity mine, int index) {
		// The tab's page is taken as the pager's child at that index, so this relies on the pager
		// holding its pages in tab order.
		ViewPager pager = (ViewPager) mine.findViewById(R.id.viewPager_mine);
		// getRefreshableView unwraps the pull-to-refresh container to reach the ListView inside
		// it.
		return ((PullToRefreshListView) pager.getChildAt(index).findViewById(R.id.coupon_list)).getRefreshableView();
	}

	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// When a list has header or footer views its adapter is a HeaderViewListAdapter, so
		// getItem(0) would land on a header; unwrapping counts positions from the first data row
		// instead.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows(list).getCount(); i++) {
			// Each item must be a MineCheapPager; names end with ';', so two rows give "a;b;" and
			// an empty list gives "".
			b.append(((MineCheapPager) rows(list).getItem(i)).getName()).append(';');
		}
		return b.toString();
	}

	/** The shown text of view id in row i (blank when the view is not visible). */
	static String rowText(ListView list, int i, int id) {
		// getView with no convertView inflates a fresh row from the adapter, so rows that are not
		// on screen can be read as well.
		TextView v = (TextView) rows(list).getView(i, null, list).findViewById(id);
		// A hidden or gone label reads as "", which lets a test assert a missing status with an
		// empty string.
		return v.getVisibility() == android.view.View.VISIBLE ? v.getText().toString() : "";
	}

	/** Opens row i of a list. */
	Activity open(Activity from, ListView list, int i) {
		// performItemClick counts header rows in its position, so data row i is shifted by the
		// header count; with one header, row 0 is clicked as position 1.
		list.performItemClick(null, i + list.getHeaderViewsCount(), i);
		return next(from);
	}

	/** The text the QR code on the screen encodes, once the screen has drawn it. */
	static String qrText(ImageView image) throws Exception {
		// The QR image appears after work off the main thread, so settling is retried up to 50
		// times; if no drawable comes, the cast below fails with a NullPointerException.
		for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
			Host.settle();
		}
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Pixels are copied into an ARGB int array with the bitmap width as its stride, which is
		// the layout RGBLuminanceSource expects.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// HybridBinarizer thresholds the luminance and QRCodeReader returns the encoded text,
		// throwing if no code is found in the image.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/** Pulls up page index of a screen's ViewPager. */
	@SuppressWarnings("unchecked")
	static void pullUp(android.support.v4.app.FragmentActivity a, int pagerId, int index, int listId) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
		// page fragment is looked up by that tag and its pull-up handler is called directly
		// instead of through a gesture.
		android.support.v4.app.Fragment page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + index);
		((PullToRefreshBase.OnRefreshListener2<ListView>) page).onPullUpToRefresh(
				(PullToRefreshListView) page.getView().findViewById(listId));
		Host.settle();
	}

	static void clickDialog(int id) {
		// The dialog shown most recently is used; if it has no view with this id, performClick
		// throws a NullPointerException.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		Host.settle();
	}

	@Test
	public void myCouponsUnusedAndUsedWithPaging() {
		MineActivity mine = mine();
		assertEquals("车主小王", text(mine, R.id.tv_gold_name));
		assertEquals("310金币", text(mine, R.id.tv_gold_get));
		ListView unused = tab(mine, 0);
		assertEquals("92#汽油50元代金券;92#汽油100元代金券;", names(unused));
		// Unused rows show the remaining time, which starts with "(剩".
		assertTrue(rowText(unused, 0, R.id.tv_cheap_time_last).startsWith("(剩"));

		click(mine, R.id.ll_mine_coupon_used);
		ListView used = tab(mine, 1);
		assertEquals("95#汽油100元代金券;95#汽油200元代金券;", names(used));
		// The commit label tells an unreviewed used coupon from a reviewed one.
		assertEquals("去评价", rowText(used, 0, R.id.tv_cheap_time_commit));
		assertEquals("已评论", rowText(used, 1, R.id.tv_cheap_time_commit));
		// the next page is empty: the list keeps its rows
		pullUp(mine, R.id.viewPager_mine, 1, R.id.coupon_list);
		assertEquals("95#汽油100元代金券;95#汽油200元代金券;", names(used));
	}

	@Test
	public void aNextPageThatCannotLoadComesOnTheNextPull() throws Exception {
		MainActivity home = home(this);
		// nine more coupons: eleven unused, one more than a page
		for (int i = 0; i < 9; i++) {
			// Each call exchanges through MainLogic directly, skipping the offer screens; with the
			// two coupons already owned this makes the eleven of the comment.
			MainLogic.getInstance(home).getRedeemNow("19", 0);
		}
		// A single settle after all nine requests lets every reply be handled before My coupons
		// opens.
		Host.settle();
		click(home, R.id.discount_layout);
		MineActivity mine = (MineActivity) next(home);
		ListView unused = tab(mine, 0);
		// The first page holds ten of the eleven coupons.
		assertEquals(10, rows(unused).getCount());
		offline(() -> pullUp(mine, R.id.viewPager_mine, 0, R.id.coupon_list));
		// While the API cannot be reached, the pull leaves the ten rows as they were.
		assertEquals(10, rows(unused).getCount());
		pullUp(mine, R.id.viewPager_mine, 0, R.id.coupon_list);
		// The later pull must ask for the same page again, so the test fails if the failed load
		// moved the page number on.
		assertEquals(11, rows(unused).getCount());
	}

	@Test
	public void aReplyForTheTabLeftBehindStaysOutOfTheShownOne() throws Exception {
		MineActivity mine = mine();
		ListView unused = tab(mine, 0);
		// the used tab, then straight back before its coupons come
		mine.findViewById(R.id.ll_mine_coupon_used).performClick();
		mine.findViewById(R.id.ll_mine_coupon_useless).performClick();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Instead of settling, the main looper runs one task at a time for three seconds and the
		// unused list is checked after each one, so even a passing moment showing the used coupons
		// fails the test.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end;) {
			if (looper.isIdle()) {
				// Sleeping while the looper is idle gives reply threads time to post their
				// results.
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
			assertEquals("92#汽油50元代金券;92#汽油100元代金券;", names(unused));
		}
	}

	@Test
	public void ownedCouponFromTheHomeStripShowsItsQrCode() throws Exception {
		MainActivity home = home(this);
		((android.widget.AdapterView<?>) home.findViewById(R.id.wall_gallery)).performItemClick(null, 0, 0);
		Activity details = next(home);
		assertEquals("券号：880000000004", text(details, R.id.tv_cheap_details_code));
		// The number in the label and the text decoded from the QR image must match.
		assertEquals("880000000004", qrText((ImageView) details.findViewById(R.id.iv_cheap_details_qrcode)));
		assertEquals("赠送好友", text(details, R.id.tv_cheap_details_choice2));
		assertTrue(shows(details, "中石油香蜜湖站"));
	}

	@Test
	public void giveAnUnusedCouponThenItShowsAsGiven() {
		MineActivity mine = mine();
		Activity details = open(mine, tab(mine, 0), 0);
		click(details, R.id.ll_cheap_details_choice2);
		// Giving goes through the share dialog; choosing a channel sends the give request.
		clickDialog(R.id.weixin_friend_layout);
		assertEquals("赠送成功", toast());
		// a given coupon cannot be given again
		click(details, R.id.ll_cheap_details_choice2);
		clickDialog(R.id.qq_layout);
		// A second give of the same coupon is refused.
		assertEquals("赠送失败", toast());

		details.finish();
		// The details screen is finished and My coupons resumed, so its tabs load again.
		resume(mine);
		assertEquals("92#汽油100元代金券;", names(tab(mine, 0)));
		click(mine, R.id.ll_mine_coupon_used);
		ListView used = tab(mine, 1);
		// The given coupon moves to the top of the used tab.
		assertEquals("92#汽油50元代金券;95#汽油100元代金券;95#汽油200元代金券;", names(used));
		assertEquals("已赠送", rowText(used, 0, R.id.tv_cheap_time_state));
		// Used coupons that were not given have a hidden state label, which reads as "".
		assertEquals("", rowText(used, 1, R.id.tv_cheap_time_state));
	}

	@Test
	public void reviewAUsedCouponThenItShowsAsReviewed() {
		MineActivity mine = mine();
		click(mine, R.id.ll_mine_coupon_used);
		CheapDetailsActivtiiy details = (CheapDetailsActivtiiy) open(mine, tab(mine, 1), 0);
		assertEquals("去点评", text(details, R.id.tv_cheap_details_choice2));
		// Used coupons show their used stamp on the details screen.
		assertTrue(details.findViewById(R.id.iv_cheap_details_isUsed).isShown());
		click(details, R.id.ll_cheap_details_choice2);
		Activity commit = next(details);
		((RatingBar) commit.findViewById(R.id.room_ratingbar)).setRating(3.5f);
		type(commit, R.id.et_content, "加油很快，券当场核销。");
		click(commit, R.id.btn_commit_submit);
		assertEquals("评论提交成功", toast());
		assertTrue(commit.isFinishing());
		// Robolectric does not carry results between screens itself; receiveResult finds the
		// request code details used when it started this intent and calls its onActivityResult
		// with the review screen's result code.
		shadowOf(details).receiveResult(commit.getIntent(), shadowOf(commit).getResultCode(), null);
		Host.settle();
		assertEquals("已点评", text(details, R.id.tv_cheap_details_choice2));
		ListView reviews = (ListView) details.findViewById(R.id.listView_commit);
		// The new review comes first, ahead of the earlier ones.
		assertEquals("加油很快，券当场核销。", ((Commit) reviews.getAdapter().getItem(0)).getContent());
		assertEquals("阿强", ((Commit) reviews.getAdapter().getItem(1)).getNickname());

		details.finish();
		resume(mine);
		// After resuming, My coupons shows the first used coupon as reviewed.
		assertEquals("已评论", rowText(tab(mine, 1), 0, R.id.tv_cheap_time_commit));
	}

	@Test
	public void allReviewsPageDownAndUp() {
		MineActivity mine = mine();
		Activity details = open(mine, tab(mine, 0), 1);
		ListView latest = (ListView) details.findViewById(R.id.listView_commit);
		// The details screen shows only the three latest reviews.
		assertEquals(3, latest.getAdapter().getCount());
		click(details, R.id.tv_cheap_details_commit_more);
		CommitMoreActivity more = (CommitMoreActivity) next(details);
		ListView list = (ListView) more.findViewById(R.id.commit_list);
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) more.findViewById(R.id.refreshView_commit);
		assertEquals("周师傅;小陈;阿强;", nicknames(list));
		more.onPullUpToRefresh(refresh);
		// a pull-down before the answer asks nothing, and the answer still goes at the end
		more.onPullDownToRefresh(refresh);
		Host.settle();
		assertEquals("周师傅;小陈;阿强;老李;", nicknames(list));
		more.onPullUpToRefresh(refresh);
		Host.settle();
		// A second pull-up past the last review leaves the list as it is and shows this toast.
		assertEquals("没有多余的评论了", toast());
		more.onPullDownToRefresh(refresh);
		Host.settle();
		// The pull-down reloads the list, and it comes back with the same four in the same order.
		assertEquals("周师傅;小陈;阿强;老李;", nicknames(list));
	}

	@Test
	public void aCouponRedeemedAtTheStationMovesToUsedAndItsReviewComesFirst() {
		MineActivity mine = mine();
		// The server state marks the card as used directly, as a redemption at the station would;
		// useCard must return true.
		assertTrue(Host.api.state().useCard("880000000003"));
		// Resuming reloads My coupons, moving the redeemed coupon from the unused tab to the used
		// tab.
		resume(mine);
		assertEquals("92#汽油50元代金券;", names(tab(mine, 0)));
		click(mine, R.id.ll_mine_coupon_used);
		assertEquals("92#汽油100元代金券;95#汽油100元代金券;95#汽油200元代金券;", names(tab(mine, 1)));
		Activity details = open(mine, tab(mine, 1), 0);
		click(details, R.id.tv_cheap_details_commit_more);
		CommitMoreActivity more = (CommitMoreActivity) next(details);
		ListView list = (ListView) more.findViewById(R.id.commit_list);
		// Before any review is added, the all-reviews screen shows the three from the server.
		assertEquals("周师傅;小陈;阿强;", nicknames(list));

		click(details, R.id.ll_cheap_details_choice2);
		Activity commit = next(details);
		type(commit, R.id.et_content, "新开的洗车机不错。");
		// The review is sent while the all-reviews screen stays open behind it, which this test
		// never resumes.
		click(commit, R.id.btn_commit_submit);
		// Only the pull-down makes that screen ask again, after which the new review is first.
		more.onPullDownToRefresh((PullToRefreshScrollView) more.findViewById(R.id.refreshView_commit));
		Host.settle();
		assertEquals("车主小王;周师傅;小陈;阿强;", nicknames(list));
		assertEquals("新开的洗车机不错。", ((Commit) list.getAdapter().getItem(0)).getContent());
	}

	private static String nicknames(ListView list) {
		StringBuilder b = new StringBuilder();
		// Unlike names(), this reads the adapter as it is, without unwrapping a header adapter.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			b.append(((Commit) list.getAdapter().getItem(i)).getNickname()).append(';');
		}
		return b.toString();
	}
}
