package com.renvenix.golo4light;

import android.app.Activity;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvenix.golo4light.ui.setting.FindPasswordActivity;
import com.renvenix.golo4light.ui.setting.RegisterActivity;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.SharedPreferencesUtil;
import com.renvenix.golo4light.zb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M2-M7, M23-M25: the account screens of the main version. */
public class AccountTest extends AppTest {

	private SharedPreferencesUtil prefs() {
		return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	private MainActivity loggedInHome() {
		prefs().saveUserNamePassword("13800000000", "123456");
		return start(MainActivity.class);
	}

	/** The home sign-in label while logged out. */
	private Activity loginScreen() {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_sign);
		return next(home);
	}

	/** Home, Mine, then the setting icon of Mine's title bar. */
	private Activity setting(MainActivity home) {
		click(home, R.id.discount_layout);
		Activity mine = next(home);
		click(((ViewGroup) mine.findViewById(R.id.title_right_layout)).getChildAt(0));
		return next(mine);
	}

	/** Asks the code screen for a code and reads it from the stand-in's reply. */
	private String code(Activity screen, String phone) {
		type(screen, R.id.edt_registername, phone);
		click(screen, R.id.tv_get_code);
		String reply = toast();
		return reply.substring(reply.indexOf("验证码为") + 4);
	}

	@Test
	public void logInFromTheHomeLabel() {
		MainActivity home = start(MainActivity.class);
		assertEquals("登录", text(home, R.id.tv_sign));
		click(home, R.id.tv_sign);
		Activity login = next(home);
		EditText pwd = (EditText) login.findViewById(R.id.edt_pwd);
		click(login, R.id.iv_show_pwd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
		click(login, R.id.iv_show_pwd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

		type(login, R.id.edt_name, "1380000000");
		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		assertEquals("请输入正确的手机号码...", toast());
		type(login, R.id.edt_name, "13800000000");
		type(login, R.id.edt_pwd, "654321");
		click(login, R.id.btn_login);
		assertEquals("用户名或密码错误", toast());
		assertFalse(CommData.isLogin);

		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		assertTrue(CommData.isLogin);
		assertTrue(login.isFinishing());
		assertEquals("签到", text(home, R.id.tv_sign));
		assertEquals("13800000000", prefs().getUserName());
		assertEquals("123456", prefs().getPasswordWord());
		assertEquals("1", prefs().getUserInfors().getUid());
	}

	@Test
	public void registerANewPhoneAndLogIn() {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_sign);
		Activity login = next(home);
		click(login, R.id.tv_login_register);
		Activity register = next(login);
		String code = code(register, "13900000001");
		assertTrue(text(register, R.id.tv_get_code).startsWith("还剩"));
		assertFalse(register.findViewById(R.id.tv_get_code).isClickable());

		type(register, R.id.edt_register_pwd, "000000".equals(code) ? "111111" : "000000");
		click(register, R.id.btn_next);
		assertEquals("验证码错误", toast());
		type(register, R.id.edt_register_pwd, code);
		click(register, R.id.btn_next);
		Activity password = next(register);
		type(password, R.id.edt_pwd1, "abc123");
		click(password, R.id.btn_submit_pwd);

		assertTrue(CommData.isLogin);
		assertTrue(login.isFinishing() && register.isFinishing() && password.isFinishing());
		assertEquals("签到", text(home, R.id.tv_sign));
		assertEquals("13900000001", prefs().getUserInfors().getMobile());
		assertEquals("abc123", prefs().getPasswordWord());
	}

	@Test
	public void recoverAPasswordThenOnlyTheNewOneLogsIn() {
		Activity login = loginScreen();
		click(login, R.id.tv_login_find);
		Activity find = next(login);
		type(find, R.id.edt_register_pwd, code(find, "13800000000"));
		click(find, R.id.btn_next);
		Activity password = next(find);
		type(password, R.id.edt_pwd1, "12345");
		click(password, R.id.btn_submit_pwd);
		assertEquals("请输入至少6位密码", toast());
		type(password, R.id.edt_pwd1, "654321");
		type(password, R.id.edt_pwd2, "654320");
		click(password, R.id.btn_submit_pwd);
		assertEquals("请确认两次输入密码是否一致", toast());
		type(password, R.id.edt_pwd2, "654321");
		click(password, R.id.btn_submit_pwd);
		assertEquals("密码修改成功", toast());
		assertTrue(password.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());

		type(login, R.id.edt_name, "13800000000");
		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		assertEquals("用户名或密码错误", toast());
		type(login, R.id.edt_pwd, "654321");
		click(login, R.id.btn_login);
		assertTrue(CommData.isLogin);
	}

	@Test
	public void leavingACodeScreenStopsItsCountdown() throws Exception {
		for (Class<? extends Activity> cls : Arrays.asList(FindPasswordActivity.class, RegisterActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).setup();
			Activity codeScreen = screen.get();
			code(codeScreen, cls == RegisterActivity.class ? "13900000003" : "13800000000");
			assertTrue(text(codeScreen, R.id.tv_get_code).startsWith("还剩"));
			screen.pause().stop().destroy();
			Host.settle();
			String left = text(codeScreen, R.id.tv_get_code);
			Thread.sleep(2500);
			Host.settle();
			assertEquals(left, text(codeScreen, R.id.tv_get_code));
		}
	}

	@Test
	public void changePasswordFromSetting() {
		MainActivity home = loggedInHome();
		Activity setting = setting(home);
		click(setting, R.id.rl_setting_xgmm);
		Activity password = next(setting);
		click(password, R.id.iv_show_pwd1);
		click(password, R.id.iv_show_pwd2);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) password.findViewById(R.id.edt_pwd1)).getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) password.findViewById(R.id.edt_pwd2)).getInputType());
		type(password, R.id.edt_pwd1, "111111");
		type(password, R.id.edt_pwd2, "222222");
		click(password, R.id.btn_submit_pwd);
		assertEquals("原密码错误", toast());
		type(password, R.id.edt_pwd1, "123456");
		click(password, R.id.btn_submit_pwd);
		assertEquals("密码修改成功", toast());
		assertTrue(password.isFinishing());
		assertEquals("222222", prefs().getPasswordWord());
	}

	@Test
	public void logOutFromSetting() {
		MainActivity home = loggedInHome();
		Activity setting = setting(home);
		click(setting, R.id.btn_submit);
		assertTrue(setting.isFinishing());
		resume(home);
		assertFalse(CommData.isLogin);
		assertEquals("登录", text(home, R.id.tv_sign));
		assertEquals("13800000000", prefs().getUserName());
		assertEquals("", prefs().getPasswordWord());
		assertEquals("", prefs().getUserInfor());
	}

	@Test
	public void signInOnceADay() {
		MainActivity home = loggedInHome();
		assertEquals("310", text(home, R.id.tv_gain));
		click(home, R.id.tv_sign);
		assertTrue(toast().contains("签到成功"));
		assertEquals("已签到", text(home, R.id.tv_sign));
		assertEquals("320", text(home, R.id.tv_gain));
		click(home, R.id.tv_sign);
		assertEquals("今天已签过到了", toast());
		assertEquals("已签到", text(home, R.id.tv_sign));
		assertEquals("320", text(home, R.id.tv_gain));
	}

	@Test
	public void editNicknameAndGenderInTheProfile() {
		MainActivity home = loggedInHome();
		click(home, R.id.discount_layout);
		Activity mine = next(home);
		click(mine, R.id.rl_gold_mine);
		Activity profile = next(mine);
		assertEquals("车主小王", text(profile, R.id.tv_person_name));
		assertEquals("13800000000", text(profile, R.id.tv_person_telephone));
		assertEquals("男", text(profile, R.id.tv_person_sex));

		click(profile, R.id.rl_person_name);
		Activity name = next(profile);
		assertEquals("车主小王", text(name, R.id.edt_name));
		type(name, R.id.edt_name, "老王");
		click(name, R.id.name_choice_title_right);
		assertEquals("修改成功", toast());
		assertTrue(name.isFinishing());
		resume(profile);
		assertEquals("老王", text(profile, R.id.tv_person_name));

		click(profile, R.id.rl_person_sex);
		Activity sex = next(profile);
		click(sex, R.id.rl_person_sex_girl);
		assertTrue(sex.isFinishing());
		resume(profile);
		assertEquals("女", text(profile, R.id.tv_person_sex));
		assertEquals("老王", text(profile, R.id.tv_person_name));
	}

	@Test
	public void sendFeedback() {
		Activity setting = setting(loggedInHome());
		click(setting, R.id.rl_setting_yjfk);
		Activity feedback = next(setting);
		type(feedback, R.id.et_content, "   ");
		click(feedback, R.id.btn_submit);
		assertEquals("先说点什么吧...", toast());
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.et_content, "加油站的价格不准");
		click(feedback, R.id.btn_submit);
		assertTrue(feedback.isFinishing());
		assertEquals(1, Host.api.state().feedbacks().size());
		assertEquals("加油站的价格不准", Host.api.state().feedbacks().get(0).getString("content"));
		assertEquals("1", Host.api.state().feedbacks().get(0).getString("ver"));
	}

	@Test
	public void settingShowsTheVersionAndOpensAbout() {
		Activity setting = setting(loggedInHome());
		assertEquals("1.0", text(setting, R.id.tv_version_name));
		click(setting, R.id.rl_setting_about);
		Activity about = next(setting);
		assertTrue(shows(about, "大王加油"));
	}

	@Test
	public void codesOnlyForANewPhoneToRegisterAndAKnownOneToRecover() {
		Activity login = loginScreen();
		click(login, R.id.tv_login_register);
		Activity register = next(login);
		code(register, "13800000000");
		assertEquals("该手机号已注册", toast());
		assertEquals("获取验证码", text(register, R.id.tv_get_code));
		assertTrue(register.findViewById(R.id.tv_get_code).isClickable());
		click(login, R.id.tv_login_find);
		Activity find = next(login);
		code(find, "13900000002");
		assertEquals("该手机号尚未注册", toast());
		assertEquals("获取验证码", text(find, R.id.tv_get_code));
	}
}
