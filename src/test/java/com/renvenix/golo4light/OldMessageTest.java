/*
 * Robolectric tests for the message box: the unread count in my box, paging the message list,
 * opening a message's linked page, deleting selected or all shown messages, and recovering when
 * loading fails. The spinners helper counts stack frames that are in LoadingView.run across all
 * live threads, so a test can see that a loading spinner's thread ends after its screen is
 * destroyed. Other tests sign out while the list is open, or step the main looper one task at a
 * time, to check that a refused page is asked for again and that a delete reply arriving before
 * the reload empties the list.
 */
package com.renvenix.golo4light;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.renvenix.golo4light.ui.MessageBoxActivity;
import com.renvenix.golo4light.ui.mybox.MyBoxActivity;
import com.renvenix.golo4light.ui.setting.SystemSettingActivity;
import com.renvenix.golo4light.ui.webview.Golo4WebView;
import com.renvenix.golo4light.view.LoadingView;
import com.renvenix.golo4light.zb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O14 messages: list, paging, marked read, select and delete, a linked page. */
public class OldMessageTest extends AppTest {

	private void login(String user, String password) {
		assertEquals(MainActivity.class.getName(), shadowOf(oldLogin(user, password)).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void o14MessagesPageAreMarkedReadDeletedAndOpenTheirPage() {
		login("driver", "123456");
		MyBoxActivity box = start(MyBoxActivity.class);
		// The driver has 4 unread messages; the list loads 5 at a time, and there are 7 in all.
		assertEquals("4条新消息", text(box, R.id.tv_new_msg));
		click(box, R.id.tv_new_msg);
		MessageBoxActivity messages = (MessageBoxActivity) next(box);
		ListView list = (ListView) messages.findViewById(R.id.lv_msg);
		assertEquals(5, list.getCount());
		assertTrue(shows(messages, "行程已保存"));
		assertTrue(shows(messages, "来源:系统"));
		scrollTo(list, list.getCount() - 1);
		assertEquals(7, list.getCount());
		scrollTo(list, list.getCount() - 1);
		assertEquals("已无新数据", toast());

		// the newest has a page, the next one has none
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(messages).getNextStartedActivity();
		assertEquals(Golo4WebView.class.getName(), page.getComponent().getClassName());
		assertEquals("行程已保存", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").endsWith("/img/msg-7.png"));
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(messages).getNextStartedActivity());

		// delete the newest one
		click(messages, R.id.header_right);
		assertEquals("确定", text(messages, R.id.header_right));
		scrollTo(list, 0);
		click(list.getChildAt(0).findViewById(R.id.cb_del));
		click(messages, R.id.header_right);
		// 6 messages remain, and the reloaded list shows the first 5 of them, starting with the
		// next newest.
		assertEquals(5, list.getCount());
		assertFalse(shows(messages, "行程已保存"));
		assertTrue(shows(messages, "金币到账"));
		// then all those shown
		click(messages, R.id.header_right);
		click(messages, R.id.btn_select_all);
		click(messages, R.id.header_right);
		// Deleting all 5 shown leaves 7 − 1 − 5 = 1.
		assertEquals(1, list.getCount());
		assertTrue(shows(messages, "感谢注册"));

		// back in my box, nothing is unread
		messages.finish();
		resume(box);
		// After the list has been seen, my box shows no unread messages once it is resumed.
		assertEquals("0条新消息", text(box, R.id.tv_new_msg));
	}

	@Test
	public void leavingMessagesThatCannotLoadStopsTheSpinner() {
		// the server cannot be reached, so the messages never come
		Host.settle();
		Host.tcp.stop();
		// A baseline, because spinner threads from earlier tests may still be running.
		int spinning = spinners();
		ActivityController<MessageBoxActivity> messages = Robolectric.buildActivity(MessageBoxActivity.class).setup();
		assertEquals(spinning + 1, spinners());
		// Taking the activity through pause, stop and destroy must end its spinner's loop.
		messages.pause().stop().destroy();
		Host.settle();
		assertEquals(spinning, spinners());
	}

	/** Threads turning a loading spinner. */
	private static int spinners() {
		// Counts matching frames, not threads, so a thread with two LoadingView.run frames would
		// count twice.
		int spinners = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement call : stack)
				if (call.getClassName().equals(LoadingView.class.getName()) && call.getMethodName().equals("run"))
					spinners++;
		return spinners;
	}

	@Test
	public void aPageRefusedWhileSignedOutComesOnTheNextScroll() {
		login("driver", "123456");
		MessageBoxActivity messages = start(MessageBoxActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_msg);
		assertEquals(5, list.getCount());
		// signed out in the settings meanwhile: the next page is refused
		click(start(SystemSettingActivity.class), R.id.btn_log_out);
		resume(messages);
		scrollTo(list, list.getCount() - 1);
		// The refused page adds nothing, and it is asked for again on the next scroll after
		// logging back in.
		assertEquals(5, list.getCount());
		// signed in again
		oldLogin("driver", "123456");
		resume(messages);
		scrollTo(list, list.getCount() - 1);
		assertEquals(7, list.getCount());
	}

	@Test
	public void theListEmptiesWhenTheDeleteIsAnsweredBeforeTheReloadComes() throws Exception {
		login("driver", "123456");
		MessageBoxActivity messages = start(MessageBoxActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_msg);
		click(messages, R.id.header_right);
		click(messages, R.id.btn_select_all);
		// performClick sends the delete here, and the loop below runs the main looper one task at
		// a time, so the list can be checked right after the delete's reply.
		messages.findViewById(R.id.header_right).performClick();
		// the replies one at a time, up to the delete's
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Up to 500 rounds, sleeping 10 ms while the looper is idle, until the adapter is empty.
		for (int i = 0; i < 500 && list.getAdapter().getCount() > 0; i++) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, list.getCount());
		Host.settle();
		// After settling, the reload brings back 2 messages.
		assertEquals(2, list.getCount());
		assertTrue(shows(messages, "感谢注册"));
	}
}
