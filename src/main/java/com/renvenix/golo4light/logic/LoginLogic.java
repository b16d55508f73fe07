/*
 * Singleton holding the account and sign-in requests. Each public method fills a parameter map and
 * posts it to a fixed action string via postServerZString. On any reply it fires its own
 * CommAction event with {code as String, raw result} and leaves stateCode unused. Failures here
 * are only logged and fire no event, so a listener waiting on, say, LOGIN_RESULT hears nothing
 * after a network error. No connectivity check runs before sending.
 */
package com.renvenix.golo4light.logic;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo4light.http.ExceptionCall;
import com.renvenix.golo4light.http.HttpResponseEntityCallBack;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.L;

import java.util.HashMap;
import java.util.Map;

public class LoginLogic extends BaseLogic {

	/**
	 * Created lazily by getInstance; the first caller's context is kept and later arguments are
	 * ignored.
	 */
	public static LoginLogic instance;
	private Context context;

	public static synchronized LoginLogic getInstance(Context context) {
		if (instance == null) {
			instance = new LoginLogic(context);
		}
		return instance;
	}

	/**
	 * super() takes the HTTP client from ApplicationConfig.context, not from this argument.
	 */
	public LoginLogic(Context context) {
		super();
		this.context = context;
	}

	/**
	 * mod=index&code=get_ver&mobile=&status=
	 */
	public void getVerificationCode(String phone, String sta) {
		// Phone and status are sent as given, unchecked.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("status", sta);
		postServerZString("mod=index&code=get_ver", params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String des, String result) {
						L.i(CommAction.tag, "getVerificationCode", "code=" + code
								+ "result=" + result);
						// A reply with a code other than 200 still fires this event; the code
						// string, for example "500", is the only sign of failure.
						LoginLogic.this.fireEvent(CommAction.LOGIN_GET_VERIFICATION_CODE,
								new Object[] { code + "", result });
					}

				}, new ExceptionCall() {
					@Override
					public void expcetionCall(Exception e) {
						// Only logs, so listeners of LOGIN_GET_VERIFICATION_CODE are not told of
						// the failure.
						L.e(CommAction.tag, "getVerificationCode", "exception="
								+ e.toString());
					}
				});
	}

	/**
	 * mod=index&code=to_ver&ver=41090
	 */
	public void checkVerificationCode(String code) {
		final Map<String, String> params = new HashMap<String, String>();
		// The code entered is sent under the key ver.
		params.put("ver", code);
		postServerZString("mod=index&code=to_ver", params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String des, String result) {
						L.i(CommAction.tag, "checkVerificationCode", "code=" + code
								+ "result=" + result);
						// Fired for every reply, successful or not, with args {code, result}.
						LoginLogic.this.fireEvent(CommAction.LOGIN_CHECK_VERIFICATION_CODE,
								new Object[] { code + "", result });
					}

				}, new ExceptionCall() {
					@Override
					public void expcetionCall(Exception e) {
						L.e(CommAction.tag, "checkVerificationCode", "exception="
								+ e.toString());
					}
				});
	}

	/**
	 * mod=index&code=add_register&pwd=
	 */
	public void setUserPwd(String pwd) {
		final Map<String, String> params = new HashMap<String, String>();
		// The password is the only parameter of this request.
		params.put("pwd", pwd);
		postServerZString("mod=index&code=add_register", params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String des, String result) {
						L.i(CommAction.tag, "setUserPwd", "code=" + code
								+ "result=" + result);
						LoginLogic.this.fireEvent(CommAction.LOGIN_REGISTER_SET_PWD,
								new Object[] { code + "", result });
					}

				}, new ExceptionCall() {
					@Override
					public void expcetionCall(Exception e) {
						L.e(CommAction.tag, "setUserPwd", "exception="
								+ e.toString());
					}
				});
	}

	/**
	 * mod=index&code=login&mobile=&pwd=
	 */
	public void login(String phone, String pwd) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		// Both credentials are sent as given, and the reply body is logged in full in onResponse.
		params.put("pwd", pwd);
		postServerZString("mod=index&code=login", params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String des, String result) {
						L.i(CommAction.tag, "login", "code=" + code
								+ "result=" + result);
						LoginLogic.this.fireEvent(CommAction.LOGIN_RESULT,
								new Object[] { code + "", result });
					}

				}, new ExceptionCall() {
					// As elsewhere in this class, a failed login fires no LOGIN_RESULT event.
					@Override
					public void expcetionCall(Exception e) {
						L.e(CommAction.tag, "login", "exception="
								+ e.toString());
					}
				});
	}

	/**
	 * mod=index&code=newpwd&status=[1,0]&pwd=&newpwd= status为0时不传pwd
	 */
	public void modifyPwd(String status, String old_pwd, String new_pwd2) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("status", status);
		// Status "0" leaves out the old password, while any other status, null included, sends it.
		// For example, ("0","a","b") posts {status=0,newpwd=b}, and ("1","a","b") posts
		// {status=1,pwd=a,newpwd=b}.
		if (!"0".equals(status)) {
			params.put("pwd", old_pwd);
		}
		params.put("newpwd", new_pwd2);
		postServerZString("mod=index&code=newpwd", params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String des, String result) {
						L.i(CommAction.tag, "modifyPwd", "code=" + code
								+ "result=" + result);
						// Listeners read the code string to tell whether the password changed.
						LoginLogic.this.fireEvent(CommAction.LOGIN_MODIFY_PWD,
								new Object[] { code + "", result });
					}

				}, new ExceptionCall() {
					@Override
					public void expcetionCall(Exception e) {
						L.e(CommAction.tag, "modifyPwd", "exception="
								+ e.toString());
					}
				});
	}

	/**
	 * mod=task&code=sign&dateline=
	 */
	public void signIn(String dateline) {
		final Map<String, String> params = new HashMap<String, String>();
		// dateline is passed through unformatted.
		params.put("dateline", dateline);
		postServerZString("mod=task&code=sign", params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String des, String result) {
						L.i(CommAction.tag, "signIn", "code=" + code
								+ "result=" + result);
						LoginLogic.this.fireEvent(CommAction.LOGIN_SIGN_IN,
								new Object[] { code + "", result });
					}

				}, new ExceptionCall() {
					@Override
					public void expcetionCall(Exception e) {
						L.e(CommAction.tag, "signIn", "exception="
								+ e.toString());
					}
				});
	}

	/**
	 * mod=task&code=todaysign
	 */
	public void todaysign() {
		// Sends no parameters, so the request log shows an empty key set.
		final Map<String, String> params = new HashMap<String, String>();
		postServerZString("mod=task&code=todaysign", params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String des, String result) {
						L.i(CommAction.tag, "todaysign", "code=" + code
								+ "result=" + result);
						LoginLogic.this.fireEvent(CommAction.LOGIN_SIGN_TODAY,
								new Object[] { code + "", result });
					}

				}, new ExceptionCall() {
					@Override
					public void expcetionCall(Exception e) {
						L.e(CommAction.tag, "todaysign", "exception="
								+ e.toString());
					}
				});
	}

	/**
	 * 退出登陆 mod=index&code=logout
	 */
	public void LoginOut() {
		final Map<String, String> params = new HashMap<String, String>();
		// Also posts an empty map; LOGIN_LOGIN_OUT fires only if the server replies.
		postServerZString("mod=index&code=logout", params,
				new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String des, String result) {
						L.i(CommAction.tag, "LoginOut", "code=" + code
								+ "result=" + result);
						LoginLogic.this.fireEvent(CommAction.LOGIN_LOGIN_OUT,
								new Object[] { code + "", result });
					}

				}, new ExceptionCall() {
					@Override
					public void expcetionCall(Exception e) {
						L.e(CommAction.tag, "LoginOut", "exception="
								+ e.toString());
					}
				});
	}

	/**
	 * mod=index&code=updateuser&nickname=&gender=&head=
	 */
	public void editUser(String nickname, String gender, String head) {
		final Map<String, String> params = new HashMap<String, String>();
		// Only non-empty fields are sent; if all three are empty, an empty map is still posted.
		if (!TextUtils.isEmpty(nickname)) {
			params.put("nickname", nickname);
		}
		if (!TextUtils.isEmpty(gender)) {
			params.put("gender", gender);
		}
		if (!TextUtils.isEmpty(head)) {
			params.put("head", head);
		}
		postServerZString("mod=index&code=updateuser", params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String des, String result) {
						L.i(CommAction.tag, "editUser", "code=" + code
								+ "result=" + result);
						// The event fires even when no field was sent, carrying whatever code the
						// server returns.
						LoginLogic.this.fireEvent(CommAction.LOGIN_EDIT_USER,
								new Object[] { code + "", result });
					}
				}, new ExceptionCall() {
					@Override
					public void expcetionCall(Exception e) {
						L.e(CommAction.tag, "editUser", "exception="
								+ e.toString());
					}
				});
	}

}
