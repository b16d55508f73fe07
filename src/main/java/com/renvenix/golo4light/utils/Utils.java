/*
 * Static helpers for the screens: a click debounce shared by every caller, network, screen and
 * storage checks, and conversion of a listed offer (CheapPage) or a held coupon (MineCheapPager)
 * into the TransferCheapPager that the detail screen reads. The rest are thin wrappers: confirm
 * dialogs, version lookups through Api, an install check, phone number and text filters, and
 * intents that hand a destination to a map app.
 */
package com.renvenix.golo4light.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.renvenix.golo4light.bean.CheapPage;
import com.renvenix.golo4light.bean.MineCheapPager;
import com.renvenix.golo4light.bean.TransferCheapPager;
import com.renvenix.golo4light.utils.http.HttpUtil;

import java.io.File;

/**
 * 通用工具类
 */
public class Utils {
	/**
	 * Two clicks closer than this (ms) count as one.
	 */
	private static final long CLICK_INTERVAL = 500;
	/**
	 * One static timestamp for the whole app, so a click on any view within CLICK_INTERVAL of the
	 * last accepted click is refused.
	 */
	private static long lastClickTime;

	/**
	 * 是否连续点击过快
	 */
	public static boolean isTooWorryClick() {
		long time = System.currentTimeMillis();
		// Only accepted clicks move lastClickTime. With the last accepted click at 1000 ms, a
		// click at 1300 is refused and the window still ends at 1500, so a click at 1500 is
		// accepted.
		if (time - lastClickTime < CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAccessiable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active.
		return info != null && info.isConnected();
	}

	/**
	 * 屏幕宽高：[0]宽，[1]高（像素）。需先调用ApplicationConfig.setAppInfo
	 */
	public static int[] getScreenWidthAndHeight() {
		DisplayMetrics dm = ApplicationConfig.resouce.getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 文件根目录：有SD卡时为应用的外部文件目录，否则为内部文件目录
	 */
	public static String getFileRoot(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File external = context.getExternalFilesDir(null);
			// getExternalFilesDir can return null even while the card is mounted, so the internal
			// directory is used then too.
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 可兑换的优惠活动转为详情页参数；seller_aid为活动id
	 */
	public static TransferCheapPager getTransferCheapPager(CheapPage cheapPage) {
		TransferCheapPager pager = new TransferCheapPager();
		pager.setId(cheapPage.getId());
		pager.setSeller_id(cheapPage.getSeller_id());
		// A CheapPage's id is the activity id, so id and seller_aid end up equal here. sell_count
		// and sellout are filled only in this overload; card_no and review stay null.
		pager.setSeller_aid(cheapPage.getId());
		pager.setName(cheapPage.getName());
		pager.setTime(DateUtils.getDateStr(cheapPage.getStart_time(),
				cheapPage.getEnd_time()));
		pager.setSell_count(cheapPage.getSell_count());
		pager.setSave(cheapPage.getSave());
		pager.setImg_url(cheapPage.getImg_urls());
		pager.setRebate(cheapPage.getRebate());
		pager.setContent(cheapPage.getContent());
		pager.setSellout(cheapPage.getSellout());
		return pager;
	}

	/**
	 * 已持有的卡券转为详情页参数；id为卡券id，seller_aid为活动id
	 */
	public static TransferCheapPager getTransferCheapPager(
			MineCheapPager mineCheapPager) {
		// For a held coupon, id is the card id and seller_aid the activity id. sellout stays at
		// its default and sell_count is not set.
		TransferCheapPager pager = new TransferCheapPager();
		pager.setId(mineCheapPager.getId());
		pager.setSeller_id(mineCheapPager.getSeller_id());
		pager.setSeller_aid(mineCheapPager.getSeller_aid());
		pager.setName(mineCheapPager.getName());
		pager.setTime(DateUtils.getDateStr(mineCheapPager.getStart_time(),
				mineCheapPager.getEnd_time()));
		pager.setSave(mineCheapPager.getSave());
		pager.setCard_no(mineCheapPager.getCard_no());
		pager.setReview(mineCheapPager.getReview());
		pager.setImg_url(mineCheapPager.getImg_url());
		pager.setRebate(mineCheapPager.getRebate());
		pager.setContent(mineCheapPager.getContent());
		return pager;
	}

	/**
	 * 确认对话框（资源id）
	 */
	public static void Confirm(Activity activity, int title, int msg,
			int okText, DialogInterface.OnClickListener ok, int cancelText,
			DialogInterface.OnClickListener cancel) {
		// Resolves the four resource ids with activity.getText, then builds the same dialog as the
		// CharSequence overload.
		Confirm(activity, activity.getText(title), activity.getText(msg),
				activity.getText(okText), ok, activity.getText(cancelText),
				cancel);
	}

	/**
	 * 确认对话框；按钮监听可为null（仅关闭）
	 */
	public static void Confirm(Activity activity, CharSequence title,
			CharSequence msg, CharSequence okText,
			DialogInterface.OnClickListener ok, CharSequence cancelText,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, ok)
				.setNegativeButton(cancelText, cancel).show();
	}

	/**
	 * 上报应用版本（网络请求，在子线程中执行）
	 */
	public static void appUpLog() {
		new Thread() {
			@Override
			public void run() {
				CommUtil.appUpLog();
			}
		}.start();
	}

	public static String getVersionCode(Context context) {
		// Both version helpers look up the package in CommData.MAIN_PACKAGENAME, not the package
		// of the calling context.
		return Api.getCurAppVersion(context, CommData.MAIN_PACKAGENAME);
	}

	public static String getVersionName(Context context) {
		return Api.getCurAppVersionName(context, CommData.MAIN_PACKAGENAME);
	}

	public static String httpGet(String url) {
		return HttpUtil.httpGet(url);
	}

	/**
	 * 是否安装了某应用
	 */
	public static boolean isInstallByread(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which
			// becomes false.
			ApplicationConfig.context.getPackageManager().getPackageInfo(
					packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 是否为11位大陆手机号
	 */
	public static boolean isMobileNO2Contact(String mobile) {
		// A 1, then 3 to 9, then nine more digits. "13812345678" passes, "12812345678" fails, and
		// null gives false.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 百度地图导航到指定经纬度
	 */
	public static void startBaiduNavigation(Activity activity, String la,
			String lo) {
		// la and lo go into the URI unchanged. setPackage limits the intent to one app, so
		// startActivity throws when that app is missing; isInstallByread can be checked first.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("baidumap://map/direction?destination=latlng:" + la
						+ "," + lo + "|name:目的地&coord_type=bd09ll&mode=driving"));
		intent.setPackage("com.baidu.BaiduMap");
		activity.startActivity(intent);
	}

	/**
	 * 高德地图导航到指定经纬度
	 */
	public static void startGaodeNavigation(Activity activity, String la,
			String lo) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("androidamap://navi?sourceApplication="
						+ activity.getPackageName() + "&lat=" + la + "&lon="
						+ lo + "&dev=0&style=2"));
		// Same limit as above: only the named package can take this intent.
		intent.setPackage("com.autonavi.minimap");
		activity.startActivity(intent);
	}

	/**
	 * 只保留字母和数字
	 */
	public static String stringFilter(String str) {
		// For example, "a-b_1 x" becomes "ab1x". A null str throws NullPointerException.
		return str.replaceAll("[^a-zA-Z0-9]", "");
	}
}
