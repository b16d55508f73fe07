/*
 * Gathers static helpers used across the app: byte-to-text conversion, WebView cookie sync, time
 * arithmetic, weather icon lookup, and HTTP calls for update checks, version reporting and reverse
 * geocoding. It also plays notification alerts, maps error codes to text, deletes files
 * recursively, and routes a request through the TCP WebService. setLocationName4District reads
 * CommData coordinates, fetches the address on a background thread, then writes
 * CommData.addressHttp on the main thread before calling the listener. Most helpers log or swallow
 * exceptions and return null or a default.
 */
package com.renvenix.golo4light.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.renvenix.golo4light.listener.LocationNameListener;
import com.renvenix.golo4light.service.WebService;
import com.renvenix.golo4light.zb.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommUtil {

	// byte数组转为String
	public synchronized static String byte2StringByUtf8(byte[] bt) {
		String str = null;
		try {
			str = new String(bt, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}

	/**
	 * CookieSyncManager.createInstance must run before getInstance is used below. Session cookies
	 * are removed before the new cookie is set, and sync then flushes the store.
	 */
	public static void synCookies(Context context, String url, String cookies) { 
		CookieSyncManager.createInstance(context); 
		CookieManager cookieManager = CookieManager.getInstance(); 
		cookieManager.setAcceptCookie(true); 
		cookieManager.removeSessionCookie(); 
		cookieManager.setCookie(url, cookies); 
		CookieSyncManager.getInstance().sync(); 
	  } 
	
	/**
	 * timestamp is in seconds; "60" becomes 60000 ms. Text that is not a number throws
	 * NumberFormatException to the caller.
	 */
	public static String timeStampDate(String timestamp,String dateFormatStr){
		 Long timestampl = Long.parseLong(timestamp)*1000;

		 String date = new SimpleDateFormat(dateFormatStr).format(new Date(timestampl));

		return date; 
	}
	
	/**
	 * 获取今天0时0分0秒的时间戳 
	 * @return
	 */
	public static long getTodayMorning(){
		  Calendar c = Calendar.getInstance();
		  int hour=c.get(Calendar.HOUR_OF_DAY);
		  int minute=c.get(Calendar.MINUTE);
		  int second=c.get(Calendar.SECOND);
		  long time = hour*3600+minute*60+second;
		  return (System.currentTimeMillis()-time*1000)/1000;
	}	

	/**
	 * 通过天气代码取得对应天气图标id地址
	 * 
	 * @param index
	 * @return
	 */
	public static int getSun(int index) {
		// An in-range index whose entry is not -1 returns that icon, 99 returns its own icon, and
		// anything else returns the launcher icon. Index 11 holds -1 and so falls through to the
		// launcher icon. A negative index throws ArrayIndexOutOfBoundsException.
		if ( (CommData.suns.length > index) && (CommData.suns[index] > -1)) {
			return CommData.suns[index];
		} else if (index == 99) {
			return R.drawable.image_weather_99;
		} else {
			return R.drawable.ic_launcher;
		}
	}

	/**
	 * 查询应用更新信息
	 * 
	 * @param newerVer
	 * @return
	 */
	public static String getAppUpdateDownloadUrl(int newerVer) {
		// The appid is fixed at 5; the raw response text is returned.
		String result = HttpUtil.executeHttpGet(CommData.updateUrl + "?appid="
				+ 5 + "&vision_no=" + newerVer);
		return result;
	}

	/**
	 * 播放通知铃声并震动
	 */
	public static void notificationRing(Context context) {
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(context, notification);
		r.play();
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Timings are in milliseconds and total 1000 ms.
		long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启
		vibrator.vibrate(pattern, -1); // 不重复
	}

	/**
	 * 通过设备获取本地IP地址
	 * 
	 * @return
	 */
	public static String getLocalIPAddress() {
		try {
			// Returns the first non-loopback address found across the interfaces in enumeration
			// order, IPv4 or IPv6. Returns null if there is none or if the lookup throws.
			for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface
					.getNetworkInterfaces(); mEnumeration.hasMoreElements();) {
				NetworkInterface intf = mEnumeration.nextElement();
				for (Enumeration<InetAddress> enumIPAddr = intf
						.getInetAddresses(); enumIPAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIPAddr.nextElement();
					// 如果不是回环地址
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			System.err.print("error");
		}
		return null;
	}
	
	/** The Baidu reverse geocoder getLocalName asks (a setting) */
	public static String geocoderUrl = "http://api.map.baidu.com/geocoder/v2/";

	/**
	 * 根据经纬度查询地址信息
	 */
	public static String getLocalName(String la,String lo){
		// Sends latitude before longitude and returns the raw JSON text.
		String result = HttpUtil
				.httpGet(geocoderUrl + "?ak=YOUR_BAIDU_AK&location="+la+","+lo+"&output=json&pois=0");
		return result;
	}
	/**
	 * 异步解析当前位置的城市和地址
	 */
	public static void setLocationName4District(final LocationNameListener locationNameListener){
		
		// The fetch runs off the main thread; onPostExecute runs on the main thread. A null
		// response skips the listener entirely.
		new AsyncTask<String, Void, String>() {

				@Override
				protected String doInBackground(String... params) {
					return CommUtil.getLocalName(params[0],params[1]);
				}

				@Override
				protected void onPostExecute(String result) {
					if(result !=null){
						int cityCode = 0;
						JSONObject jo;
						JSONObject jsonObject;
						String city = "";
						try {
							jsonObject = new JSONObject(result);
							// Cleared first so an address from an earlier lookup never survives
							// this one.
							CommData.addressHttp = "";
							if(jsonObject.has("result")){
								jo = jsonObject.getJSONObject("result");
								if(jo.has("cityCode")){
									cityCode = jo.getInt("cityCode");
								}
								if(jo.has("formatted_address") &&jo.getString("formatted_address") != null && !"".equals(jo.getString("formatted_address"))){
									CommData.addressHttp = jo.getString("formatted_address");
								}
								if(jo.has("addressComponent")){
									jo = jo.getJSONObject("addressComponent");
									if(jo.has("city")){
										city = jo.getString("city");
									}
									// Used only when no formatted_address was given. The parts are
									// joined with no separators, in order from province to
									// street_number.
									if("".equals(CommData.addressHttp)){
										if(jo.has("province"))
											CommData.addressHttp += jo.getString("province");
										if(jo.has("city"))
											CommData.addressHttp += jo.getString("city");
										if(jo.has("district"))
											CommData.addressHttp += jo.getString("district");
										if(jo.has("street"))
											CommData.addressHttp += jo.getString("street");
										if(jo.has("street_number"))
											CommData.addressHttp += jo.getString("street_number");
									}
									
								}
								
								
								
							}

						} catch (Exception e) {
							// After an exception, addressHttp may be partly built. The listener
							// still gets whatever was parsed, defaulting to cityCode 0 and city
							// "".
							LogUtil.addExceptionLog("MyTravelAdapter",e);
						}
						if(locationNameListener != null)
							locationNameListener.onLocationNameReturn(cityCode, city);
					}
					
				}
			}.execute(String.valueOf(CommData.latitude),String.valueOf(CommData.longitude));
	}
	
	/**
	 * 上报应用版本
	 */
	public static   void  appUpLog(){
		/**
		 * vision_no版本号
		 * appId
		 * uid
		 */
		HttpUtil.httpGet(CommData.appUpLogUrl + "?vision_no="+UpdateManager.curVersionCode+"&appId=5&uid="+CommData.UID);	
	}

	/**
	 * 错误代码描述
	 * @param code
	 * @return
	 */
	public static String getCode(String code) {
		
		String message = "";
		// This table is parsed on each call. The code is compared to each cid as decimal text, so
		// "05" does not match cid 5, and a code with no match returns 未知错误.
		String jsonCode = "{\"status\":true,\"list\":[{\"msg\":\"命令错误\",\"cid\":1},{\"msg\":\"包长不正确\",\"cid\":2},{\"msg\":\"你还没有登陆，请稍后再试！\",\"cid\":3},{\"msg\":\"用户名或密码错误，再检查检查\",\"cid\":4},{\"msg\":\"手机号已经使用过\",\"cid\":5},{\"msg\":\"请稍后再试试\",\"cid\":6},{\"msg\":\"验证码错误\",\"cid\":7},{\"msg\":\"资源文件不存在\",\"cid\":8},{\"msg\":\"文件分配失败，请重试\",\"cid\":9},{\"msg\":\"不允许上传此类型文件\",\"cid\":10},{\"msg\":\"请求的格式不正确！\",\"cid\":11},{\"msg\":\"分配的文件不存在，请重新申请！\",\"cid\":12},{\"msg\":\"请填写完整信息\",\"cid\":13},{\"msg\":\"手机号格式错误，请重新输入\",\"cid\":14},{\"msg\":\"应用鉴权失败\",\"cid\":15},{\"msg\":\"密码格式错误\",\"cid\":16},{\"msg\":\"该用户名已被占用，换一个试试\",\"cid\":17},{\"msg\":\"用户名格式错误\",\"cid\":18},{\"msg\":\"已经是你的好友了！\",\"cid\":19},{\"msg\":\"没有找到此用户！\",\"cid\":20},{\"msg\":\"没有此权限\",\"cid\":21},{\"msg\":\"删除失败，请重试！\",\"cid\":22},{\"msg\":\"创建失败，请稍后再试！\",\"cid\":23},{\"msg\":\"群名已经存在，请换一个名字！\",\"cid\":24},{\"msg\":\"群名不能为空，请稍后再试！\",\"cid\":25},{\"msg\":\"你要修改的群不存在，请确认你是否是群创建者！\",\"cid\":26},{\"msg\":\"您所要邀请的群不存在，请重试！\",\"cid\":27},{\"msg\":\"请确认你是否是创建者！\",\"cid\":28},{\"msg\":\"你要查询的应用不存在，或应用已下线！\",\"cid\":29}]}";
		try {
			JSONObject js = new JSONObject(jsonCode);
			// 按cid在列表中查找对应描述
			JSONArray codeList = js.getJSONArray("list");
			message = "未知错误";
			for (int i = 0; i < codeList.length(); i++) {
				JSONObject item = codeList.getJSONObject(i);
				if (String.valueOf(item.getInt("cid")).equals(code)) {
					message = item.getString("msg");
					break;
				}
			}
		} catch (JSONException e) {

			LogUtil.addExceptionLog("获取错误码错误", e);
			message = "未知错误";
		}
		return message;

	}
	
	
	/**
	 * Children are deleted before their folder, because a folder that still has files cannot be
	 * deleted. A path that doesn't exist does nothing, and the results of delete are ignored.
	 */
	public static   void  deleteFiles(String path){
		File file = new File(path);
		if (file.isFile()) {
				// 删除文件
				file.delete();
				
		}else if(file.isDirectory()){
			// 遍历该文件夹下所有文件
			File[] childFiles = file.listFiles();
			if(childFiles != null && childFiles.length != 0){
				for (int i = 0; i < childFiles.length; i++) {
					deleteFiles(childFiles[i].getPath());
				}
				// 删除文件夹本身
				file.delete();
			}
			else
				file.delete();
		}
	}
	
	/**
	 * 路由转发
	 * @param path
	 * @param index
	 */
	public static void routeAction(String path,int index) {
		try {

			// The path is URL-encoded so it sits inside the query value. Nothing is sent when
			// there is no WebService instance, and index is passed on to sendInfo unchanged.
			String query = "serversname=kabao&query=" + URLEncoder.encode(path, "UTF-8") + "&type=GET";
			LogUtil.println("路由转发", "index:"+index + "," + query);
			if (WebService.getInstance() != null) {
				if (query != null && !"".equals(query))
					WebService.getInstance().sendInfo(CommAction.ROUTE, query.getBytes("UTF-8"), index);
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.addExceptionLog("routeAction", e);
		}
	}
}
