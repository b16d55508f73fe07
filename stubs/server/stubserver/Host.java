/*
 * Stands in for the device around the app: it starts the replacement servers on 127.0.0.1, points
 * the app's addresses at them, gives the location device its fix, starts the app's service as
 * Android does, and runs the main looper while the app's background work finishes.
 */
package stubserver;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.renvenix.golo4light.service.WebService;
import com.renvenix.golo4light.utils.ApplicationConfig;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.robolectric.Shadows;

public class Host {
	public static ApiServer api;
	public static TcpServer tcp;

	public static void start() {
		api = ApiServer.start(0);
		tcp = TcpServer.start(0, api.url());
		ApplicationConfig.URL_TEST = api.url() + "/api.php";
		com.renvenix.golo4light.utils.UpdateManager.UPDATE_CHECKURL = api.url() + "/json/apkDown.action?appId=5&vision_no=";
		com.renvenix.golo4light.utils.CommData.appUpLogUrl = api.url() + "/json/appUpLog.action";
		com.renvenix.golo4light.util.CommData.socketUrl = "127.0.0.1";
		com.renvenix.golo4light.util.CommData.socketPort = tcp.port();
		com.renvenix.golo4light.ui.CommentActivity.uploadUrl = api.url() + "/api.php";
		com.renvenix.golo4light.util.UpdateManager.UPDATE_CHECKURL = api.url() + "/json/apkDown.action?appId=5&vision_no=";
		com.renvenix.golo4light.util.UpdateManager.UPDATE_CHECKURL_APP = api.url() + "/json/apkDown.action?appId=5";
		com.renvenix.golo4light.util.CommUtil.geocoderUrl = api.url() + "/geocoder/v2/";
		com.renvenix.golo4light.util.CommData.goloCardUrlWeb = api.url() + "/";
		com.renvenix.golo4light.ui.webview.LocationWebView.staticMapUrl = api.url() + "/staticimage";
		com.renvenix.golo4light.ui.LocationWebActivity.staticMapUrl = api.url() + "/staticimage";
		LocationClient.fix = new BDLocation(22.5431, 114.0579, "广东省深圳市福田区深南大道", "深圳市");
		// The Application asked for the service; Android would now create and start it.
		if (WebService.getInstance() == null) {
			Robolectric.buildService(WebService.class).create().startCommand(0, 1);
		}
	}

	public static void stop() {
		if (WebService.getInstance() != null) {
			WebService.getInstance().onDestroy();
		}
		tcp.stop();
		api.stop();
	}

	/**
	 * Ends the app's process as Android would: the next start finds none of the singletons and
	 * session values of this one.
	 */
	public static void reset() {
		String[] singletons = { "http.HttpMsgCenter", "logic.LoginLogic", "logic.MainLogic", "logic.DataLogic",
				"utils.SharedPreferencesUtil", "utils.ShareUtil", "utils.BaiduMapUtils", "utils.GoloActivityManager",
				"service.WebService", "LoginActivity", "ui.CheapInfoCommentActivity", "util.CrashHandler",
				"utils.afinal.FinalBitmap" };
		try {
			for (String name : singletons) {
				Class<?> cls = Class.forName("com.renvenix.golo4light." + name);
				for (Field field : cls.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		com.renvenix.golo4light.utils.CommData.isLogin = false;
		com.renvenix.golo4light.utils.CommData.isSign = false;
		com.renvenix.golo4light.utils.CommData.isLocation = false;
		com.renvenix.golo4light.utils.CommData.myGold = 0;
		com.renvenix.golo4light.utils.CommData.userName = "";
		com.renvenix.golo4light.utils.CommData.userPwd = "";
		com.renvenix.golo4light.utils.CommData.areaList.clear();
		com.renvenix.golo4light.util.CommData.isLogin = false;
		com.renvenix.golo4light.util.CommData.UID = 0;
		com.renvenix.golo4light.util.CommData.TOCKEN = null;
		com.renvenix.golo4light.util.CommData.USERNAME = null;
		com.renvenix.golo4light.util.CommData.PASSWORD = null;
		com.renvenix.golo4light.util.CommData.NICKNAME = null;
		com.renvenix.golo4light.util.CommData.PHONE = null;
		com.renvenix.golo4light.util.CommData.SEX = null;
		com.renvenix.golo4light.util.CommData.buffersize = 10 * 1024;
		WebService.listener = null;
	}

	/**
	 * Runs the main looper until nothing has been posted to it for a while: replies of the
	 * servers arrive there from background threads.
	 */
	public static void settle() {
		long end = System.nanoTime() + 15000000000L;
		long quietSince = System.nanoTime();
		while (System.nanoTime() < end) {
			if (!Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.nanoTime();
			} else if (System.nanoTime() - quietSince > 400000000L) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
