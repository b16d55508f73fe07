/*
 * Drives the older login, registration, password, settings and profile screens under Robolectric
 * against the stub server. Each test checks the resulting toasts, launched activities, the shared
 * login state in CommData and the credentials saved in preferences. Tests log in or register
 * through helpers from AppTest, then tap and type as a user would. clickText and find locate rows
 * by their visible label in the window's view tree, and started reads the class of the next
 * launched activity. The tests rely on the stub's fixed accounts, such as driver with password
 * 123456.
 */
package com.renvenix.golo4light;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo4light.ui.mybox.MyInfoActivity;
import com.renvenix.golo4light.ui.setting.FixPasswordActivity;
import com.renvenix.golo4light.ui.setting.QuestionSubmitActivity;
import com.renvenix.golo4light.ui.setting.SystemSettingActivity;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.SharedPreferencesUtil;
import com.renvenix.golo4light.zb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubserver.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screens' account jobs O1-O4, O17, O18 over the TCP WebService. */
public class OldAccountTest extends AppTest {

	/** Clicks the view showing this text, or the row holding it, as a user taps it. */
	private void clickText(Activity a, String text) {
		// Labels are often plain TextViews inside a clickable row, so the search climbs parents
		// from the matched text until a view accepts clicks.
		View v = find(a.getWindow().getDecorView(), text);
		while (!v.isClickable())
			v = (View) v.getParent();
		click(v);
	}

	/**
	 * Depth-first, returning the first shown TextView whose text equals the label exactly. Hidden
	 * matches are skipped, so a copy of the label in a hidden layout is never picked; null when
	 * nothing matches.
	 */
	private View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown())
			return v;
		// The instanceof test sits in the loop condition, so a leaf view ends the loop at once
		// without a cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Consumes the next queued launch, so successive calls see successive activities. An activity
	 * must have been started, or getNextStartedActivity yields null and the chain throws.
	 */
	private String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void o1LoginByPhoneAndPassword() {
		// A wrong password must leave UID at 0 and launch nothing; the retry with 123456 then logs
		// in as UID 1.
		LoginActivity login = oldLogin("13800000000", "000000");
		assertEquals("用户名或密码错误！", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(0, CommData.UID);

		login = oldLogin("13800000000", "123456");
		assertEquals("亲，登录成功啦！", toast());
		assertTrue(login.isFinishing());
		assertEquals(1, CommData.UID);
		assertEquals(8192, CommData.buffersize);
		// Only the successful attempt's name and password are expected in preferences.
		assertArrayEquals(new String[] { "13800000000", "123456" }, new SharedPreferencesUtil(login).getUserNamePassword());
		// the main screen opens and logs in with the saved credentials
		MainActivity home = (MainActivity) next(login);
		assertEquals("签到", text(home, R.id.tv_sign));
	}

	@Test
	public void o2LoginWithQQ() {
		LoginActivity login = start(LoginActivity.class);
		// The QQ button logs in without typed credentials, as the stub's account with UID 2 and
		// name qqdriver.
		click(login, R.id.btn_third_login_qq);
		assertEquals("亲，登录成功啦！", toast());
		assertEquals(MainActivity.class.getName(), started(login));
		assertEquals(2, CommData.UID);
		assertEquals("qqdriver", CommData.USERNAME);
		// the password change screen fills in the old password of a third-party login
		assertEquals("654321", text(start(FixPasswordActivity.class), R.id.et_old_pwd));
	}

	@Test
	public void o3Register() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_register);
		Activity regist = next(login);
		type(regist, R.id.et_username, "13600000000");
		// Tapping the check-code image once a number is typed must load a picture into it.
		click(regist, R.id.iv_check_code);
		assertNotNull(((ImageView) regist.findViewById(R.id.iv_check_code)).getDrawable());

		// 13800000000 is the account that logs in as UID 1 in o1, so registering it is refused
		// with code 102.
		type(regist, R.id.et_username, "13800000000");
		type(regist, R.id.et_nickname, "新车主");
		type(regist, R.id.et_password, "abc123");
		type(regist, R.id.et_c_password, "abc123");
		click(regist, R.id.btn_register);
		assertEquals("注册失败，错误码：102", toast());

		// Only the number changes; the nickname and both password fields keep their typed values
		// for the retry.
		type(regist, R.id.et_username, "13600000000");
		click(regist, R.id.btn_register);
		assertEquals("注册成功", toast());
		// Success closes both the login and register screens and opens the main screen, with UID 4
		// and the typed nickname in CommData.
		assertTrue(login.isFinishing());
		assertTrue(regist.isFinishing());
		assertEquals(MainActivity.class.getName(), started(regist));
		assertEquals(4, CommData.UID);
		assertEquals("新车主", CommData.NICKNAME);
	}

	@Test
	public void o4ChangePassword() {
		oldLogin("driver", "123456");
		SystemSettingActivity settings = start(SystemSettingActivity.class);
		clickText(settings, "修改密码");
		Activity fix = next(settings);
		// A wrong old password is refused; the same screen is then retried with the right one, the
		// new fields still filled.
		type(fix, R.id.et_old_pwd, "111111");
		type(fix, R.id.et_new_pwd, "abcdef");
		type(fix, R.id.et_check_pwd, "abcdef");
		click(fix, R.id.btn_ok);
		assertEquals("修改失败,请核实所填数据正确性!", toast());
		type(fix, R.id.et_old_pwd, "123456");
		click(fix, R.id.btn_ok);
		assertEquals("修改成功!", toast());
		assertTrue(fix.isFinishing());
		// the profile is then changed with the new password, which is saved for the next start
		MyInfoActivity info = start(MyInfoActivity.class);
		clickText(info, "昵称");
		type(info, R.id.et_content, "老司机二号");
		click(info, R.id.btn_ok);
		assertEquals("修改成功", toast());
		assertArrayEquals(new String[] { "driver", "abcdef" }, new SharedPreferencesUtil(fix).getUserNamePassword());
		// After the change the server refuses the old password and accepts the new one.
		oldLogin("driver", "123456");
		assertEquals("用户名或密码错误！", toast());
		oldLogin("driver", "abcdef");
		assertEquals("亲，登录成功啦！", toast());
	}

	@Test
	public void o3o4PasswordsHoldingAmpersandAndEquals() {
		// The password holds & and =, so it must reach the server whole; a login with only the
		// part before & must fail.
		oldRegister("13600000000", "ab&c=12");
		assertEquals("注册成功", toast());
		assertEquals(4, CommData.UID);
		oldLogin("13600000000", "ab");
		assertEquals("用户名或密码错误！", toast());

		oldLogin("driver", "123456");
		Activity fix = start(FixPasswordActivity.class);
		type(fix, R.id.et_old_pwd, "123456");
		type(fix, R.id.et_new_pwd, "cd&e=34");
		type(fix, R.id.et_check_pwd, "cd&e=34");
		click(fix, R.id.btn_ok);
		assertEquals("修改成功!", toast());
		oldLogin("driver", "cd");
		assertEquals("用户名或密码错误！", toast());
		oldLogin("driver", "cd&e=34");
		assertEquals("亲，登录成功啦！", toast());
		// Changes driver's password back to 123456 through the same screen, using the & password
		// as the old one.
		fix = start(FixPasswordActivity.class);
		type(fix, R.id.et_old_pwd, "cd&e=34");
		type(fix, R.id.et_new_pwd, "123456");
		type(fix, R.id.et_check_pwd, "123456");
		click(fix, R.id.btn_ok);
		assertEquals("修改成功!", toast());
	}

	@Test
	public void o17SystemSettings() throws Exception {
		oldLogin("driver", "123456");
		SystemSettingActivity settings = start(SystemSettingActivity.class);
		clickText(settings, "检查更新");
		assertEquals("当前版本号为：1，无更新。", toast());
		// a newer version whose package is not signed as this app: downloaded, then refused
		File apk = File.createTempFile("app", ".apk");
		apk.deleteOnExit();
		// The file is only padding bytes, which the update is expected to refuse once downloaded,
		// so the retry dialog appears.
		java.nio.file.Files.write(apk.toPath(), new byte[4096]);
		Host.api.state().setLatestVersion(2, "修复问题", apk);
		clickText(settings, "检查更新");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt joins the stub's version number and note with a comma.
		assertEquals("新版本内容：\n2,修复问题\n是否立即更新？", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本下载失败，是否重新下载？", shadowOf(dialog).getMessage().toString());
		assertEquals("重新下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// A file placed in the image cache must be gone after clearing the cache.
		File cached = new File(CommData.IMAGE_CACHE, "a.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		clickText(settings, "清除缓存");
		assertEquals("清除完成!", toast());
		assertFalse(cached.exists());

		clickText(settings, "问题反馈");
		assertEquals(QuestionSubmitActivity.class.getName(), started(settings));
		clickText(settings, "车主信息");
		assertEquals(MyInfoActivity.class.getName(), started(settings));

		// A cookie is set first so the null check after logging out proves it was cleared.
		CookieManager.getInstance().setCookie("http://127.0.0.1/", "PHPSESSID=1");
		click(settings, R.id.btn_log_out);
		assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
		assertEquals(LoginActivity.class.getName(), started(settings));
		assertTrue(settings.isFinishing());
		assertFalse(CommData.isLogin);
		// Logging out also empties the saved password and clears isLogin.
		assertEquals("", new SharedPreferencesUtil(settings).getPassword());
	}

	@Test
	public void o18MyInfo() {
		oldLogin("driver", "123456");
		MyInfoActivity info = start(MyInfoActivity.class);
		assertEquals("driver", text(info, R.id.tv_username));
		// Each text field is edited through the same et_content box and btn_ok button; sex uses
		// radio buttons instead.
		clickText(info, "用户名");
		type(info, R.id.et_content, "laosiji");
		click(info, R.id.btn_ok);
		assertEquals("修改成功", toast());
		assertEquals("laosiji", text(info, R.id.tv_username));

		clickText(info, "昵称");
		type(info, R.id.et_content, "老司机二号");
		click(info, R.id.btn_ok);
		assertEquals("修改成功", toast());
		assertEquals("老司机二号", text(info, R.id.tv_nickname));

		clickText(info, "性别");
		click(info, R.id.rb_female);
		click(info, R.id.btn_ok);
		assertEquals("修改成功", toast());
		assertEquals("女", text(info, R.id.tv_sex));

		clickText(info, "手机号");
		type(info, R.id.et_content, "13500000000");
		click(info, R.id.btn_check_code);
		assertEquals("已经请求短信验证码", toast());
		// The stub keeps each sent SMS code in Host.tcp.sms by phone number, so the test reads the
		// code the server sent.
		type(info, R.id.et_check_code, Host.tcp.sms.get("13500000000"));
		click(info, R.id.btn_ok);
		assertEquals("修改成功", toast());
		assertEquals("13500000000", text(info, R.id.tv_phone));
		// A fresh screen shows the new number too, so the change outlasts the open screen.
		assertEquals("13500000000", text(start(MyInfoActivity.class), R.id.tv_phone));
	}

	@Test
	public void o18MyInfoSavesANicknameAsTyped() {
		oldLogin("driver", "123456");
		MyInfoActivity info = start(MyInfoActivity.class);
		clickText(info, "昵称");
		// In form encoding + stands for a space, so a nickname holding + checks it is stored and
		// read back as typed.
		type(info, R.id.et_content, "C++车迷");
		click(info, R.id.btn_ok);
		assertEquals("修改成功", toast());
		// the next login reads it back from the server
		oldLogin("driver", "123456");
		assertEquals("C++车迷", text(start(MyInfoActivity.class), R.id.tv_nickname));
	}
}
