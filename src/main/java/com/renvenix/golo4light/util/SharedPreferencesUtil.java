/*
 * Wraps the shared utils.SharedPreferencesUtil instance for reads and writes. It opens the same
 * preferences file directly only to remove keys, so removals and writes land in one store.
 */
package com.renvenix.golo4light.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older screens' preferences: the same file and keys as utils.SharedPreferencesUtil, which
 * does the work; only the removals are done here.
 */
public class SharedPreferencesUtil {
	private com.renvenix.golo4light.utils.SharedPreferencesUtil util;
	private SharedPreferences preferences;

	public SharedPreferencesUtil(Context context) {
		util = com.renvenix.golo4light.utils.SharedPreferencesUtil.getInstance(context);
		preferences = context.getSharedPreferences(
				com.renvenix.golo4light.utils.SharedPreferencesUtil.xmlConfigName, Context.MODE_PRIVATE);
	}

	public void saveUserNamePassword(String username, String password) {
		util.saveUserNamePassword(username, password);
	}

	public String[] getUserNamePassword() {
		return util.getUserNamePassword();
	}

	public String getPassword() {
		return util.getPasswordWord();
	}

	public void putBoolean(String key, boolean value) {
		util.put(key, value);
	}

	public boolean getBoolean(String key, boolean defaults) {
		return util.getValueByKey(key, defaults);
	}

	public void clear(String key) {
		// commit writes synchronously, and removing a missing key changes nothing. clearPassword
		// removes only the entry named "password" from that file.
		preferences.edit().remove(key).commit();
	}

	public void clearPassword() {
		clear("password");
	}

	public void setUpState(boolean isFirstStart) {
		util.setUpState(isFirstStart);
	}
}
