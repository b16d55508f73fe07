/*
 * Wraps one SharedPreferences file with typed put and get overloads and named accessors for the
 * login name, password, a JSON user record, a first-start flag and several cached strings.
 * getInstance(Context) and getCarInstance each cache their own instance, but both open the same
 * private file, so a value written through one can be read through the other. The id passed to
 * getCarInstance does not change which file is opened. The three-argument getInstance builds a
 * new, uncached instance over a named file of another package and returns null when that package
 * cannot be found. Every write goes through its own editor and commit().
 */
package com.renvenix.golo4light.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.bean.User;

/**
 * SharedPreferences 工具类
 *
 */
public class SharedPreferencesUtil {
	/**
	 * Created by the first getInstance(Context) call and reused by every later call.
	 */
	static SharedPreferencesUtil instance = null;
	/**
	 * File name opened in MODE_PRIVATE by both cached instances.
	 */
	public static final String xmlConfigName = "golo4light";
	/** 单件模式 */
	static SharedPreferencesUtil carInstance = null;

	/**
	 * 构造函数：创建SharedPreferences工具类的同时，创建preferences对象
	 */
	private SharedPreferencesUtil(Context context) {
		// Only the resulting SharedPreferences is stored; the context itself is not kept in a
		// field.
		preferences = context.getSharedPreferences(xmlConfigName, Context.MODE_PRIVATE);

	}

	private SharedPreferencesUtil(Context context, String type) {
		preferences = context.getSharedPreferences(xmlConfigName, Context.MODE_PRIVATE);

	}

	public static SharedPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	/**
	 * Once created, later calls return the first instance whatever context or id they pass.
	 */
	public static SharedPreferencesUtil getCarInstance(Context context, String id) {
		if (carInstance == null) {
			carInstance = new SharedPreferencesUtil(context, id);
		}
		return carInstance;
	}

	/**
	 * Every public factory sets this before returning an instance. The no-argument constructor
	 * leaves it null, and the three-argument getInstance fills it in right after.
	 */
	private SharedPreferences preferences = null;

	private SharedPreferencesUtil() {

	}

	/**
	 * Not cached: each call opens the file again and returns a new object, or null on failure.
	 */
	public static SharedPreferencesUtil getInstance(Context cxt, String packageName, String sharedFileName) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		Context context = null;
		try {
			// createPackageContext throws NameNotFoundException when no package with that name is
			// installed, which leads to the null return below.
			context = cxt.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			// The mode constants are bit flags combined with OR, so all three apply to the opened
			// file.
			util.preferences = context.getSharedPreferences(sharedFileName, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_WRITEABLE | Context.MODE_WORLD_READABLE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return util;
	}

	/**
	 * 存储long类型key对应的值
	 *
	 * @param key
	 * @param value
	 */
	public void put(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		// commit() writes synchronously on the calling thread and returns whether it succeeded;
		// the same pattern is used by every writer in this class.
		editor.commit();
	}

	/**
	 * 存储int类型key对应的值
	 *
	 * @param key
	 * @param value
	 */
	public void put(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 存储boolean类型key对应的值
	 *
	 * @param key
	 * @param value
	 */
	public void put(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 存储String类型key对应的值
	 *
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获得String类型key对应的值
	 *
	 * @param key
	 * @param defaults
	 * @return
	 */
	public String getValueByKey(String key, String defaults) {
		// Returns defaults when the key is absent. If the key was stored with another type,
		// SharedPreferences throws ClassCastException; the same holds for the other getValueByKey
		// overloads.
		return preferences.getString(key, defaults);
	}

	/**
	 * 获得long类型key对应的值
	 *
	 * @param key
	 * @param defaults
	 * @return
	 */
	public long getValueByKey(String key, long defaults) {
		return preferences.getLong(key, defaults);
	}

	/**
	 * 获得boolean类型key对应的值
	 *
	 * @param key
	 * @param defaults
	 * @return
	 */
	public boolean getValueByKey(String key, boolean defaults) {
		return preferences.getBoolean(key, defaults);
	}

	/**
	 * 获得int类型key对应的值
	 *
	 * @param key
	 * @param defaults
	 * @return
	 */
	public int getValueByKey(String key, int defaults) {
		return preferences.getInt(key, defaults);
	}

	/**
	 * 存储用户的登录名和密码
	 *
	 * @param username
	 * @param password
	 */
	public void saveUserNamePassword(String username, String password) {
		// Both values go through one editor, so a single commit stores them together.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("login_username", username);
		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * 存储用户的密码
	 *
	 * @param password
	 */
	public void saveUserPassword(String password) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * 返回用户id
	 *
	 * @return
	 */
	public int getUserId() {
		// No named setter here writes "uid"; it is only stored through put("uid", someInt).
		// Returns 0 when the key is absent.
		return preferences.getInt("uid", 0);
	}

	/**
	 * 返回用户登录名
	 *
	 * @return
	 */
	public String getUserName() {
		return preferences.getString("login_username", "");
	}

	public String getPasswordWord() {
		return preferences.getString("password", "");
	}

	/**
	 * 返回用户的登录名和密码
	 *
	 * @return
	 */
	public String[] getUserNamePassword() {
		// Index 0 is the login name and index 1 the password; each is "" when never saved.
		String[] data = { getUserName(), getPasswordWord() };
		return data;
	}

	/**
	 * 存储用户信息
	 *
	 * @param url
	 */
	public void saveUserInfor(String url) {
		// The stored text is what getUserInfors later parses as JSON into a User.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userInfor", url);
		editor.commit();
	}

	/**
	 * 返回用户信息字符串
	 *
	 * @return
	 */
	public String getUserInfor() {
		return preferences.getString("userInfor", "");
	}

	/**
	 * 返回解析后的用户信息，没有或解析失败时返回null
	 *
	 * @return
	 */
	public User getUserInfors() {
		User user = null;
		String res = preferences.getString("userInfor", "");
		try {
			// An absent or empty value skips parsing. Any parse exception is caught, so the method
			// returns null in both cases.
			if (!TextUtils.isEmpty(res)) {
				user = JSON.parseObject(res, User.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * getUpState reads this key back and returns false when it was never written.
	 */
	public void setUpState(boolean isFirstStart) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstStart", isFirstStart);
		editor.commit();
	}

	public boolean getUpState() {
		return preferences.getBoolean("isFirstStart", false);

	}

	/**
	 * The harvest, Unused, Nearby, advertisement and regions pairs below each store a plain string
	 * under their own key and read back "" when it is absent.
	 */
	public void saveHarvest(String url) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("harvest", url);
		editor.commit();
	}

	public String getHarvest() {
		return preferences.getString("harvest", "");
	}

	public void saveUnused(String url) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Unused", url);
		editor.commit();
	}

	public String getUnused() {
		return preferences.getString("Unused", "");
	}

	public void saveNearby(String url) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Nearby", url);
		editor.commit();
	}

	public String getNearby() {
		return preferences.getString("Nearby", "");
	}

	public void saveAdvertisement(String result) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("advertisement", result);
		editor.commit();
	}

	public String getAdvertisement() {
		return preferences.getString("advertisement", "");
	}
	
	public void saveRegions(String result) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("regions", result);
		editor.commit();
	}

	public String getRegions() {
		return preferences.getString("regions", "");
	}
}
