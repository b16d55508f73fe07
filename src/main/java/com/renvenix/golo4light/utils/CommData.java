/*
 * Mutable static state shared across screens: the logged-in user, location data, the area list and
 * several URLs. Any class can read or write these fields. For example, RegisterActivity sets
 * userName, and SettingActivity clears isLogin and userPwd on logout. Values last until code
 * overwrites them or the process ends.
 */
package com.renvenix.golo4light.utils;

import android.os.Environment;

import com.renvenix.golo4light.bean.Region;

import java.util.ArrayList;
import java.util.List;

public class CommData {
	//用户信息
	public static String userName = "";
	public static String userPwd = "";
	public static boolean isLogin = false;//用户是否登录
	public static int UID;//用户UID
	public static String TOCKEN;//用户码
	public static String COOKIE;
	public static int myGold;
	public static boolean isSign = false;// 是否签到
	//城市信息
	public static String city;
	public static String address;
	public static String addressHttp;
	public static String cityCode;
	public static double latitude;// 纬度
	public static double longitude;// 经度
	//搜索所有城市列表。
	public static List<Region> areaList = new ArrayList<Region>();
	public static boolean isLocation= false;
	
	public static String ROOT = Environment.getExternalStorageDirectory() + "/zblifebao/";
	public static String appUpLogUrl = "http://manage.vendor.example/json/appUpLog.action";
	/**
	 * Built from ApplicationConfig.URL_TEST when the class initializes, so later changes to
	 * URL_TEST do not change it.
	 */
	public static String loginUrlWeb= ApplicationConfig.URL_TEST+"?mod=index&code=login";
	
	public static String goloCardUrlWeb = ApplicationConfig.URL_TEST;
	public static String MAIN_PACKAGENAME = "com.renvenix.golo4light.zb";
	
	public static String currentLogName;
	
	/**
	 * The default number of items loaded per page.
	 */
	public static final int DEFAULT_COUNT = 15;	// 默认每页加载数据个数
}
