/*
 * Exercises the older "my box" coupon screens: listing, sorting and paging owned coupons, opening
 * one, commenting on it with a photo and giving it away. Tests log in through box, then tap rows
 * and buttons and check texts, toasts and counts against the stub server's coupons. Gallery and
 * SharedPhoto are content providers registered per test to answer the photo picker: Gallery serves
 * a generated PNG along with its file path, SharedPhoto the same bytes under a display name only.
 * picturesShown checks that every comment row shows its writer's picture.
 */
package com.renvenix.golo4light;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.renvenix.golo4light.model.Card;
import com.renvenix.golo4light.ui.CheapInfoCommentActivity;
import com.renvenix.golo4light.ui.CommentActivity;
import com.renvenix.golo4light.ui.mybox.MyBoxActivity;
import com.renvenix.golo4light.zb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O8-O11 of the older screens: my box, an owned coupon, commenting on it, giving it. */
public class OldBoxTest extends AppTest {

	@Test
	public void myBoxListsCouponsSortedAndPaged() throws Exception {
		MyBoxActivity box = box("driver", "123456");
		ListView list = (ListView) box.findViewById(R.id.lv_mybox);
		assertEquals("老司机", text(box, R.id.tv_nickname));
		assertEquals("500枚", text(box, R.id.tv_my_money));
		assertEquals("4条新消息", text(box, R.id.tv_new_msg));
		assertEquals("未使用的宝贝（6）", text(box, R.id.tv_uuse));
		assertEquals("已使用的宝贝（3）", text(box, R.id.tv_ause));
		// Six unused coupons but five rows: the first page holds 5, and scrolling to the end loads
		// the sixth.
		assertEquals(5, list.getCount());
		click(box, R.id.tv_ause);
		assertEquals(3, list.getCount());
		// getSurplusDays of the first used coupon returns 待评价.
		assertEquals("待评价", ((Card) list.getAdapter().getItem(0)).getSurplusDays());

		// sorted by expiry, soonest first, over both pages
		click(box, R.id.tv_uuse);
		// The select button opens a popup whose expiry button sorts the list.
		click(box, R.id.btn_my_box_select);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(pop.getContentView().findViewById(R.id.btn_guoqi_time_select));
		scrollToEnd(list);
		// Joins the titles, each followed by a comma, so one assertion checks both the order and
		// the count.
		String titles = "";
		for (int i = 0; i < list.getCount(); i++)
			titles += ((Card) list.getAdapter().getItem(i)).getTitle() + ",";
		assertEquals("加油满200减20,打蜡护理套餐,机油保养八折,全车镀晶,双人涮肉套餐,精致洗车一次,", titles);
		// A second scroll finds no further page: the toast appears and the count stays at 6.
		scrollToEnd(list);
		assertEquals("已无新数据", toast());
		assertEquals(6, list.getCount());
	}

	@Test
	public void ownedCouponShowsItsQrCodeAndShop() {
		MyBoxActivity box = box("driver", "123456");
		ListView list = (ListView) box.findViewById(R.id.lv_mybox);
		// 精致洗车一次, whose deal has comments 1 and 2
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity card = next(box);
		// Lets the stub server settle before the card's texts are read.
		Host.settle();
		assertEquals("精致洗车一次", text(card, R.id.tv_title));
		assertEquals("优惠码：101000100011", text(card, R.id.tv_card_no));
		assertEquals("车之家洗车坊", text(card, R.id.tv_custom_name));
		assertEquals("用户评论（2）", text(card, R.id.tv_comment_num));
		assertEquals("赠送好友", text(card, R.id.btn_submit));
		// back from another screen the comments come again, with their writers' pictures
		resume(card);
		assertTrue(picturesShown(card));
		assertNotNull(((ImageView) card.findViewById(R.id.iv_ad)).getDrawable());
		assertNotNull(((ImageView) card.findViewById(R.id.iv_erweima)).getDrawable());
		// Tapping the small QR code shows the enlarged one in its own layout.
		click(card, R.id.iv_erweima);
		assertTrue(card.findViewById(R.id.ll_erweima).isShown());
		assertNotNull(((ImageView) card.findViewById(R.id.iv_erweima_big)).getDrawable());
		// The phone icon starts ACTION_CALL with the shop's number as a tel: URI.
		click(card, R.id.iv_phone);
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13500000001", call.getDataString());
	}

	@Test
	public void commentWithAPhoto() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		MyBoxActivity box = box("driver", "123456");
		ListView list = (ListView) box.findViewById(R.id.lv_mybox);
		click(box, R.id.tv_ause);
		list.performItemClick(list.getChildAt(0), 0, 0);
		CheapInfoCommentActivity card = (CheapInfoCommentActivity) next(box);
		assertEquals("评	论", text(card, R.id.btn_submit));
		click(card, R.id.btn_submit);
		CommentActivity comment = (CommentActivity) next(card);
		// A comment without a rating is refused before anything is sent.
		click(comment, R.id.btn_submit);
		assertEquals("请评分!", toast());

		((RatingBar) comment.findViewById(R.id.rb_comment)).setRating(4);
		type(comment, R.id.et_comment, "加油很快 & 划算");
		click(comment, R.id.btn_select_photo);
		Intent pick = shadowOf(comment).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Delivers the picker's result as if the user chose media item 7; Gallery answers any
		// address with its one photo.
		shadowOf(comment).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertNotNull(((ImageView) comment.findViewById(R.id.btn_select_photo)).getDrawable());
		// no network: the photo does not go up, and the comment can be sent again
		String upload = CommentActivity.uploadUrl;
		CommentActivity.uploadUrl = "http://127.0.0.1:1/api.php";
		click(comment, R.id.btn_submit);
		assertEquals("图片上传失败", toast());
		CommentActivity.uploadUrl = upload;
		click(comment, R.id.btn_submit);
		assertEquals("评论成功", toast());
		assertTrue(comment.isFinishing());

		// Resuming the card reloads its comments: count 1, the text with & shown whole, and the
		// photo's address ending in /upload/1.
		resume(card);
		assertEquals("用户评论（1）", text(card, R.id.tv_comment_num));
		assertTrue(shows(card, "加油很快 & 划算"));
		GridView pictures = (GridView) card.findViewById(R.id.gv_pic);
		assertTrue(((String) pictures.getAdapter().getItem(0)).endsWith("/upload/1"));
	}

	@Test
	public void commentWithAPhotoThatHasNoFile() {
		// The authority matches the com.example.photos address picked below, so SharedPhoto
		// answers it.
		Robolectric.setupContentProvider(SharedPhoto.class, "com.example.photos");
		MyBoxActivity box = box("driver", "123456");
		click(box, R.id.tv_ause);
		ListView list = (ListView) box.findViewById(R.id.lv_mybox);
		list.performItemClick(list.getChildAt(0), 0, 0);
		CheapInfoCommentActivity card = (CheapInfoCommentActivity) next(box);
		click(card, R.id.btn_submit);
		CommentActivity comment = (CommentActivity) next(card);
		((RatingBar) comment.findViewById(R.id.rb_comment)).setRating(5);
		type(comment, R.id.et_comment, "洗车+打蜡 & 内饰都干净");
		click(comment, R.id.btn_select_photo);
		shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.photos/photo.png")));
		// Without a file path from the provider the comment must still succeed and show on the
		// card.
		click(comment, R.id.btn_submit);
		assertEquals("评论成功", toast());

		resume(card);
		assertTrue(shows(card, "洗车+打蜡 & 内饰都干净"));
	}

	@Test
	public void giveACouponByPhoneOrByShare() {
		MyBoxActivity box = box("driver", "123456");
		ListView list = (ListView) box.findViewById(R.id.lv_mybox);
		list.performItemClick(list.getChildAt(0), 0, 0);
		CheapInfoCommentActivity card = (CheapInfoCommentActivity) next(box);
		click(card, R.id.btn_submit);
		Activity give = next(card);
		// iv_golo_bao chooses giving by phone number.
		click(give, R.id.iv_golo_bao);
		type(give, R.id.et_toname, "13800000000");
		click(give, R.id.btn_yes);
		// The number is refused as the giver's own; the card still finishes and the box count
		// stays at 6.
		assertEquals("不能赠送给自己", toast());
		assertTrue(card.isFinishing());

		resume(box);
		assertEquals("未使用的宝贝（6）", text(box, R.id.tv_uuse));
		list.performItemClick(list.getChildAt(0), 0, 0);
		card = (CheapInfoCommentActivity) next(box);
		click(card, R.id.btn_submit);
		give = next(card);
		click(give, R.id.iv_golo_bao);
		type(give, R.id.et_toname, "13700000000");
		click(give, R.id.btn_yes);
		assertEquals("赠送成功", toast());
		assertTrue(give.isFinishing());
		assertTrue(card.isFinishing());

		resume(box);
		// A give to another number lowers the unused count from 6 to 5.
		assertEquals("未使用的宝贝（5）", text(box, R.id.tv_uuse));
		list.performItemClick(list.getChildAt(0), 0, 0);
		card = (CheapInfoCommentActivity) next(box);
		click(card, R.id.btn_submit);
		give = next(card);
		click(give, R.id.iv_wechat);
		// Giving by the WeChat share shows 赠送成功 first; showedToast checks that earlier toast,
		// since 赠送完成 is shown last. The count then drops to 4.
		assertTrue(ShadowToast.showedToast("赠送成功"));
		assertEquals("赠送完成", toast());
		assertTrue(give.isFinishing());
		resume(box);
		assertEquals("未使用的宝贝（4）", text(box, R.id.tv_uuse));
	}

	@Test
	public void newOwnersBoxShowsItsOneCouponThenTheEmptyBox() {
		// a new owner, given a coupon by the driver
		oldRegister("13600000000", "abc123");
		assertEquals("注册成功", toast());
		MyBoxActivity box = box("driver", "123456");
		ListView list = (ListView) box.findViewById(R.id.lv_mybox);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity card = next(box);
		click(card, R.id.btn_submit);
		Activity give = next(card);
		click(give, R.id.iv_golo_bao);
		type(give, R.id.et_toname, "13600000000");
		click(give, R.id.btn_yes);
		assertEquals("赠送成功", toast());

		// one unused coupon and no used one: the empty box shows only on the used list
		box = box("13600000000", "abc123");
		list = (ListView) box.findViewById(R.id.lv_mybox);
		assertEquals(1, list.getCount());
		// With one unused and no used coupon, the empty-box text must show only on the used tab.
		assertFalse(shows(box, "还没有宝贝"));
		click(box, R.id.tv_ause);
		assertTrue(shows(box, "还没有宝贝"));
		click(box, R.id.tv_uuse);
		assertFalse(shows(box, "还没有宝贝"));

		// given away in turn: the list empties
		list.performItemClick(list.getChildAt(0), 0, 0);
		card = next(box);
		click(card, R.id.btn_submit);
		click(next(card), R.id.iv_wechat);
		assertEquals("赠送完成", toast());
		resume(box);
		// After giving away its only coupon and resuming, the list has no rows, the empty text
		// shows and the unused count reads 0.
		assertEquals(0, list.getChildCount());
		assertTrue(shows(box, "还没有宝贝"));
		assertEquals("未使用的宝贝（0）", text(box, R.id.tv_uuse));
	}

	/** Another app's photo, shared by its content address: it has a name, but no file path. */
	public static class SharedPhoto extends Gallery {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { "photo.png" });
			return cursor;
		}
	}

	/** Logs in on the older screens' login screen, then opens my box. */
	private MyBoxActivity box(String user, String password) {
		// Fails the test at once if the login screen does not close, that is, if the login was
		// refused.
		assertTrue(oldLogin(user, password).isFinishing());
		return start(MyBoxActivity.class);
	}

	/** Whether every comment row of the screen shows its writer's picture. */
	static boolean picturesShown(Activity screen) {
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.ll_comment);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((ImageView) rows.getChildAt(i).findViewById(R.id.iv_header)).getDrawable() == null)
				return false;
		}
		return rows.getChildCount() > 0;
	}

	/** The device's picture gallery: one photo, whatever is asked for. */
	public static class Gallery extends ContentProvider {
		/**
		 * Created once per cache directory as a 32 by 24 PNG and reused afterwards. A write
		 * failure is wrapped in a RuntimeException because query and openFile cannot throw it as a
		 * checked exception.
		 */
		private File photo() {
			File file = new File(getContext().getCacheDir(), "photo.png");
			if (!file.exists()) {
				try {
					FileOutputStream out = new FileOutputStream(file);
					Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			return file;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as ready for use.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Ignores the address, projection and selection, and always returns one row holding
			// the photo's path in the DATA column.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { photo().getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens the photo read-only, whatever mode is asked for.
			return ParcelFileDescriptor.open(photo(), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, and delete and update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
