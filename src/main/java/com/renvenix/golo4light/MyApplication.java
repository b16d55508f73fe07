/*
 * Application class that keeps a static Context, logs the app version code and name at start, and
 * sets up ApplicationConfig and ShareSDK. Its inner AppOnCrash, a CrashHandler.OnCrash, writes the
 * stack trace of an uncaught throwable to a file in the public crash directory before the process
 * ends. That file is prefixed with version information read through the static context, so
 * onCreate must have run first.
 */
package com.renvenix.golo4light;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.renvenix.golo4light.base.config.Config;
import com.renvenix.golo4light.util.Golo4LightApplication;
import com.renvenix.golo4light.utils.Api;
import com.renvenix.golo4light.utils.ApplicationConfig;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.FileUtil;
import com.renvenix.golo4light.utils.L;
import com.renvenix.golo4light.utils.log.CrashHandler;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyApplication extends Golo4LightApplication {
	private static Context context;
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, because AppOnCrash later reads the version information through
		// this static field.
		MyApplication.context = this;
		L.e(CommAction.tag, "onCreate()[大王加油      版本号:" + Api.getCurAppVersion(MyApplication.context, CommData.MAIN_PACKAGENAME) +"版本名称:" +Api.getCurAppVersionName(MyApplication.context, CommData.MAIN_PACKAGENAME)+ "]");
		L.e(CommAction.tag, "onCreate()[大王加油       封版日期: 2016-04-29 15:30]");
		ApplicationConfig.setAppInfo(context);
		ShareSDK.initSDK(context);
	}

	private void unCatchExceptionExit() {
		if (this != null) {
			L.e(CommAction.tag, "unCatchExceptionExit()[unCatchExceptionExit]");
		} else {
			L.e(CommAction.tag, "unCatchExceptionExit()[MainApplication.context=null]");
		}
	}

	public class AppOnCrash implements CrashHandler.OnCrash {
		@Override
		public void onPreTerminate(Thread t, Throwable e) {
			// An OutOfMemoryError is never written to a file; only onTerminate's log line follows
			// it.
			if (!(e instanceof OutOfMemoryError)) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);

				String clientStacktrace = sw.toString();

				L.e("", clientStacktrace);
				// The name is built from a yyyyMMdd-HHmmss-SSS timestamp with milliseconds, so two
				// crashes within one second still get separate files.
				File file = new File(Config.getPublicDir(Config.DIR_CRASH), "crash-app-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + Config.FILE_NAME_EXTENSION_LOG);
				// The file content is " V:", the version code, " V_NAME:", the version name, "
				// error:" and then the full trace.
				clientStacktrace = " V:" + Api.getCurAppVersion(MyApplication.context, CommData.MAIN_PACKAGENAME) + "  V_NAME:" + Api.getCurAppVersionName(MyApplication.context, CommData.MAIN_PACKAGENAME) + "  error:" + clientStacktrace;
				L.d(CommAction.tag, "AppOnCrash", "file=" + file.toString());
				FileUtil.writeStringToFile(file, clientStacktrace);
			}
		}

		@Override
		public void onTerminate(Thread t, Throwable e) {
			// Runs after onPreTerminate and only writes a log line.
			unCatchExceptionExit();
		}

		private void uploadCrashLog(String clientStacktrace) {
			if (TextUtils.isEmpty(clientStacktrace)) {
				return;
			}

		}
	}
}
