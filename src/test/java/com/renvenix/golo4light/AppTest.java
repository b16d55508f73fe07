package com.renvenix.golo4light;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.renvenix.golo4light.utils.ApplicationConfig;
import com.renvenix.golo4light.zb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import stubserver.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: screens are started as Android starts them, views are clicked and
 * typed into, and the main looper runs until the replacement servers' replies are handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	@Before
	public void startHost() {
		Host.start();
	}

	@After
	public void stopHost() {
		Host.stop();
		Host.reset();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(controller.get(), controller);
		Host.settle();
		return controller.get();
	}

	/** Starts the screen that the given one asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	protected Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		}
		try {
			return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Brings a screen back to the front, as Android does when the one above it finishes. */
	protected void resume(Activity activity) {
		controllers.get(activity).pause().resume();
		Host.settle();
	}

	protected void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected void click(View view) {
		view.performClick();
		Host.settle();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		Host.settle();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in on the older screens' login screen, as their users do. */
	protected LoginActivity oldLogin(String user, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	/** Registers on the older screens' registration screen, as their users do. */
	protected void oldRegister(String user, String password) {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_register);
		Activity regist = next(login);
		type(regist, R.id.et_username, user);
		type(regist, R.id.et_password, password);
		type(regist, R.id.et_c_password, password);
		click(regist, R.id.btn_register);
	}

	/** Scrolls the list to the row and lets it come to rest, as a user's fling does. */
	protected void scrollTo(AbsListView list, int position) {
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.settle();
	}

	protected void scrollToEnd(AbsListView list) {
		scrollTo(list, list.getCount() - 1);
	}

	/** Runs the step with the HTTP API out of reach, as a lost network leaves it. */
	protected void offline(Runnable step) throws IOException {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		String api = ApplicationConfig.URL_TEST;
		ApplicationConfig.URL_TEST = "http://127.0.0.1:" + closed.getLocalPort() + "/api.php";
		try {
			step.run();
		} finally {
			ApplicationConfig.URL_TEST = api;
		}
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether a shown view of the screen displays the text. */
	protected boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	protected boolean shows(View view, String text) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
