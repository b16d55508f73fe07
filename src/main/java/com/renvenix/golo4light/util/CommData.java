/*
 * Holds process-wide static state with no locking: storage paths, the signed-in user's identity
 * and session values, the last known location, server endpoints, and integer request tags for each
 * screen. Any class reads and writes these fields directly. For example,
 * CommUtil.setLocationName4District reads latitude and longitude and writes addressHttp. The path
 * constants are built once, when the class loads, from the external storage directory at that
 * moment.
 */
package com.renvenix.golo4light.util;

import android.os.Environment;

import com.renvenix.golo4light.zb.R;

public class CommData {
	/**
	 * ROOT ends with "/", so sub-folders append directly, as in ROOT+"logs/".
	 */
	static String ROOT= Environment.getExternalStorageDirectory()+"/zblifebao/";
	final static public String IMAGE_CACHE = ROOT+"imageCache/";
	/**
	 * 10*1024 = 10240 bytes.
	 */
	static public int buffersize = 10*1024;
	final static public String LOGS = ROOT+"logs/";
	static public boolean isLogin = false; 
	static public String MY_MAC_ADDR;	//MAC地址

	static public int UID ;
	static public String PHONE;
	static public String USERNAME;
	static public String NICKNAME;
	static public String PASSWORD;
	static public int cityId=0;
	public static String SEX;
	/**
	 * Both stay 0.0 until set; setLocationName4District sends them as text to the geocoder,
	 * latitude first.
	 */
	static public double latitude = 0.0;
	static public double longitude = 0.0;
	static public float direction ;
	static public String address;
	static public String addressHttp;
	static public String golo_box_sn;
	static public String COOKIE;	//登录时返回的cookie
	static public String TOCKEN;
	/**
	 * TCP消息发送,回复配置
	 */
	public static int socketPort = 5000;
	/**
	 * Port and host are not final, so they can be reassigned at runtime before connecting.
	 */
	public static String socketUrl = "app.carservice.example";
	
	static public final String golo_box_sn_url = "http://192.168.43.1:8888/golo4light/getsnmac";
	// app更新地址
	final static public String updateUrl = "http://manage.carservice.example/json/apkUp.action";
	// 用户模块
	static public final int findPasswordActivity_get_msg = 9001;
	static public final int findPasswordActivity_do = 9002;

	// cheapInfoActivity
	public static final int cheapInfoActivity_cheap_info = 1001;
	public static final int cheapInfoActivity_cheap_comment = 1002;
	public static final int cheapInfoActivity_cheap_more = 1003;
	public static final int cheapInfoActivity_near_shop = 1004;
	// CheapInfoCommentActivity
	public static final int CheapInfoCommentActivity_cheap_info = 4001;
	public static final int CheapInfoCommentActivity_near_shop = 4002;

	// moneyMallActivity
	public static final int moneyMallActivity_my_money = 2001;
	public static final int moneyMallActivity_mall_list = 2002;

	// myboxActivity
	public static final int myBoxActivity_used_true = 3001;
	public static final int myBoxActivity_used_false = 3002;
	public static final int myBoxActivity_user_info = 3003;
	public static final int myBoxActivity_get_money = 3004;
	public static final int myBoxActivity_get_no_read_msg_num = 3005;

	// exchangeGiftActivity
	public static final int exchangeGiftActivity_get_province = 5001;
	public static final int exchangeGiftActivity_get_city = 5002;
	public static final int exchangeGiftActivity_get_square = 5003;

	// mainActivity
	public static final int mainActivity_get_ad = 6001;
	public static final int mainActivity_get_actlist = 6002;
	public static final int mainActivity_get_mycard = 6003;
	public static final int mainActivity_get_weather = 6004;
	public static final int mainActivity_get_qiandao = 6005;
	public static final int mainActivity_get_money = 6006;
	public static final int mainActivity_get_game_url = 6007;
	public static final int mainActivity_get_citys = 6008;

	// golo4WebView
	public static final int golo4WebView_share_line = 7001;

	/**
	 * messageBoxActivity
	 */
	public static final int messageBoxActivity_share_line = 8001;
	public static final int messageBoxActivity_update_information = 8002;
	public static final int messageBoxActivity_del_msg = 8003;
	public static final int messageBoxActivity_my_msg = 8004;

	/**
	 * fixPasswordActivity
	 */
	public static int fixPasswordActivity = 10001;

	/**
	 * QuestionSubmitActivity
	 */
	public static int questionSubmitActivity = 11001;

	/**
	 * CheapInfoGiveFriendPopupWindow
	 */
	public static int cheapInfoGiveFriendPopupWindow_give = 12001;

	/**
	 * mainFindBabyActivity
	 */
	public static int mainFindBabyActivity_get_baby = 13001;
	public static int mainFindBabyActivity_get_address = 13002;
	public static int mainFindBabyActivity_get_kind = 13003;
	
	// service
	public static final int service_mpa_line = 14001;
	public static final int service_no_read_msg_num = 14002;
	public static final int service_offline_message = 14003;
	
/**
 * 	天气图标资源，-1表示无对应图标
 */
	final public static int[] suns= new int[] { 
		R.drawable.image_weather_0,R.drawable.image_weather_1, R.drawable.image_weather_2,
		R.drawable.image_weather_3, R.drawable.image_weather_4, R.drawable.image_weather_5,
		R.drawable.image_weather_6, R.drawable.image_weather_7, R.drawable.image_weather_8,
		R.drawable.image_weather_9, R.drawable.image_weather_10,-1,
		-1, R.drawable.image_weather_13, R.drawable.image_weather_14,
		R.drawable.image_weather_14, R.drawable.image_weather_16, R.drawable.image_weather_16,
		R.drawable.image_weather_18, R.drawable.image_weather_19, R.drawable.image_weather_20};
	
	/**
	 * A string constant, not a flag like isConnectionGolo below.
	 */
	public static final String isThirdLogin = "isThirdLogin";
	public static boolean isConnectionGolo = false;
	public static String my_line_url;
	public static String appUpLogUrl = "http://manage.carservice.example/json/appUpLog.action";
	
	public static String goloCardUrlWeb = "http://life.carservice.example/";
	/**
	 * Starts empty until assigned elsewhere.
	 */
	public static String webLoginP = "";
}
