/*
 * Stand-in for the ShareSDK QQ platform. Signing in hands back the profile of the QQ account
 * signed in on this device, whose openid is the setting QQ.openid.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	// The device's QQ account: set by a run or a test
	public static String openid = "6A1F0C3E9B2D4E5F8A7B6C5D4E3F2A1B";

	public QQ(Context context) {
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * The app reads the openid from the avatar URL: the path segment after the app id.
	 */
	@Override
	protected HashMap<String, Object> getUserInfo() {
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("figureurl_qq_1", "http://avatar.qq.invalid/qqapp/100000000/"
				+ openid + "/40");
		return userInfo;
	}
}
