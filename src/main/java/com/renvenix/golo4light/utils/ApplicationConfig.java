/*
 * Holds app-wide static configuration that setAppInfo fills: the application context, resources,
 * package name, a Handler, and the version name and code from PackageManager. The storage paths
 * and URLs are set when the class loads. The fields filled by setAppInfo keep their defaults until
 * it runs.
 */
package com.renvenix.golo4light.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;

public class ApplicationConfig {
	
	public static String COOKIE;			// Cookie
	public static String APP_VERSION = "";// 版本名
	public static int APP_VERSION_CODE = 0; // 版本号
	public static String URL_TEST = "http://newapi.vendor.example/api.php";
	public static Resources resouce; 	 // 应用资源
	public static Handler handler; 		// 获取主线程句柄
	public static String packageName; 		// 包名
	public static Context context;// 应用程序上下文
	
	/**
	 * Read from external storage once, when the class initializes. IMAGE_CACHE is built from it.
	 */
	static String ROOT = Environment.getExternalStorageDirectory() + "/zblifebao/"; // 根目录
	public static final String IMAGE_CACHE = ROOT + "imageCache/"; // 图片缓存
	public static String goloCardUrlWeb = "http://life.vendor.example/";

	/**
	 * 设置APP相关数据
	 * @param cont	应用程序上下文
	 * @throws NullPointerException
	 */
	public static void setAppInfo(Context cont ) throws NullPointerException {
		if (cont == null ) {
			throw new NullPointerException("context is not null and config info is not null");
		}
		context = cont;
		resouce = cont.getResources();
		packageName = cont.getPackageName();
		// new Handler() binds to the looper of the calling thread. setAppInfo must therefore run
		// on the main thread for this to be the main-thread handler.
		handler = new Handler();
		try {
			PackageManager manager = cont.getPackageManager();
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			APP_VERSION = info.versionName; 
			APP_VERSION_CODE = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
