/*
 * Tests for the home screen at start, with the API stopped, with cached adverts, across a device
 * turn, and on the back key. The home screen and its loading logic share static state in CommData
 * and MainLogic, so preconditions such as saved credentials, cached adverts or a stopped server
 * are set before MainActivity starts. The recreate test counts java.util.Timer threads before and
 * after, so the banner timer of the old screen must end.
 */
package com.renvenix.golo4light;

import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.SharedPreferencesUtil;
import com.renvenix.golo4light.zb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;
import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** M1 home screen and M31 leaving the app. */
public class HomeTest extends AppTest {

	@Test
	public void homeShowsAdvertsAreasAndNearbyOffersWithSavedUser() {
		// Saved credentials make the home screen log in by itself when it starts.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveUserNamePassword("13800000000", "123456");
		MainActivity home = start(MainActivity.class);
		// one dot per advert of type 1
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.gallery_point_linear)).getChildCount());
		assertTrue(CommData.areaList.size() > 1);
		// The area list comes from the server, with "全部" as its first entry.
		assertEquals("全部", CommData.areaList.get(0).getName());
		// the location fix came, so the nearby offers were asked for and shown
		assertTrue(CommData.isLocation);
		assertTrue(((ListView) home.findViewById(R.id.mainListView)).getAdapter().getCount() > 0);
		// the saved user was logged in by itself
		assertTrue(CommData.isLogin);
		assertEquals("310", text(home, R.id.tv_gain));
		assertEquals("2", text(home, R.id.tv_coupon));
		assertEquals("签到", text(home, R.id.tv_sign));
	}

	@Test
	public void noAnswerKeepsTheScreenThenPullDownRefreshes() {
		// The address is kept so the server can start again on the same port.
		String url = Host.api.url();
		Host.api.stop();
		MainActivity home = start(MainActivity.class);
		assertFalse(home.isFinishing());
		assertEquals(0, ((ListView) home.findViewById(R.id.mainListView)).getAdapter().getCount());
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.gallery_point_linear)).getChildCount());

		// the server answers again on the same address
		Host.api = ApiServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		home.onPullDownToRefresh((PullToRefreshScrollView) home.findViewById(R.id.main_RefreshView_homePager));
		Host.settle();
		assertTrue(((ListView) home.findViewById(R.id.mainListView)).getAdapter().getCount() > 0);
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.gallery_point_linear)).getChildCount());
	}

	@Test
	public void serverAdvertsReplaceTheCachedOnes() throws Exception {
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication())
				.saveAdvertisement("[{\"id\":\"9\",\"title\":\"旧广告\",\"imgurl\":\"\",\"url\":\"\"}]");
		MainActivity home = start(MainActivity.class);
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.gallery_point_linear)).getChildCount());
		Gallery banner = (Gallery) home.findViewById(R.id.image_wall_gallery);
		assertEquals("新用户注册送300金币", ((JSONObject) banner.getSelectedItem()).getString("title"));
	}

	@Test
	public void turningTheDeviceLeavesNothingOfTheOldScreen() throws Exception {
		// The screen is built here, not through start(), to keep its controller for recreate().
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		Host.settle();
		// Timer threads are counted before the turn so the check below compares against that
		// count.
		int timers = timerThreads();
		screen.recreate();
		Host.settle();
		assertEquals(3, ((LinearLayout) screen.get().findViewById(R.id.gallery_point_linear)).getChildCount());
		// only the new screen hears the adverts, and only its banner timer runs
		assertEquals(1, MainLogic.getInstance(screen.get()).getListenerCount(8));
		// Up to a second is allowed for the old banner timer thread to end.
		for (int i = 0; i < 100 && timerThreads() > timers; i++)
			Thread.sleep(10);
		assertEquals(timers, timerThreads());
	}

	private static int timerThreads() {
		int n = 0;
		// java.util.Timer names its threads "Timer-" followed by a number, so this counts live
		// timer threads in the JVM.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getName().startsWith("Timer-"))
				n++;
		return n;
	}

	@Test
	public void backTwiceLeaves() {
		MainActivity home = start(MainActivity.class);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(home.isFinishing());
		// The second press comes straight after the first, inside whatever window the screen
		// allows.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}
}
