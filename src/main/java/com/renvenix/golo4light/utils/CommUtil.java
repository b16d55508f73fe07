/*
 * Static helpers for the app: UTF-8 byte decoding, WebView cookie setup, timestamp formatting,
 * notification sound and vibration, local IP lookup, reverse geocoding, an error-code message
 * table and recursive file deletion. Most methods stand alone. The location path chains several of
 * them. setLocationName4District reads CommData.latitude and longitude and fetches JSON through
 * getLocalName on an AsyncTask worker. It then parses that JSON on the main thread into the shared
 * CommData.addressHttp field and a listener callback. Timestamps here are seconds, multiplied by
 * 1000 before use as Java milliseconds.
 */
package com.renvenix.golo4light.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.renvenix.golo4light.listener.LocationNameListener;
import com.renvenix.golo4light.utils.http.HttpUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 公共工具类
 *
 */
public class CommUtil {
    /***
     * 将byte转换为String
     *
     * @param bytes
     * @return
     */
    public synchronized static String byte2StringByUtf8(byte[] bytes) {
        // Returns null instead of throwing if the charset is unsupported; a null byte array still
        // makes the String constructor throw NullPointerException.
        String strResult = null;
        try {
            strResult = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
        }
        return strResult;
    }

    /***
     * Cookies同步
     *
     * @param context 上下文对象
     * @param url     请求url地址
     * @param value   保存值
     * @return void
     */
    @SuppressWarnings("deprecation")
    public static void synCookies(Context context, String url, String value) {
        // createInstance has to come first because CookieSyncManager.getInstance() below throws if
        // no instance was created; the steps then accept cookies, drop session cookies and set the
        // single cookie for url before syncing.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true); // 允许接受Cookie
        // removeSessionCookie drops only cookies without an expiry date, so persistent cookies for
        // any site survive this call.
        cookieManager.removeSessionCookie(); // 清除所有Cookie
        cookieManager.setCookie(url, value);
        CookieSyncManager.getInstance().sync();
    }

    /***
     * 根据时间戳获取日期
     *
     * @param str    时间戳（秒）
     * @param format 日期格式（如 yyyy-MM-dd HH:mm）
     * @return String
     */
    public static String timeStampDate(String str, String format) {
        // 时间戳转换成时间
        Long str_l = Long.parseLong(str) * 1000;
        String re_StrTime = null;
        // The pattern is applied in the device's default time zone, e.g. str "60" becomes 60000 ms
        // after the epoch; a non-numeric str already made Long.parseLong throw
        // NumberFormatException above.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // 这个是你要转成后的时间的格式
        re_StrTime = sdf.format(new java.util.Date(str_l));
        return re_StrTime;
    }


    /***
     * 获取当天的凌晨时间戳
     *
     * @return
     */
    public static long getTodayMorning() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Seconds elapsed since local midnight, e.g. 08:30:15 gives 8*3600 + 30*60 + 15 = 30615;
        // the largest value, 86399, times 1000 still fits in an int on the next line.
        int currentSec = hour * 60 * 60 + min * 60 + second;
        // Subtracting that from the current milliseconds and dividing by 1000 gives local midnight
        // in epoch seconds, not milliseconds; the leftover sub-second part is cut off by the
        // integer division.
        long timeStamp = (System.currentTimeMillis() - currentSec * 1000) / 1000;
        return timeStamp;
    }

    /***
     * 接到新消息通知手机震动和声音
     *
     * @param ctx 上下文对象
     */
    public static void notificationRing(Context ctx) {
        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(ctx, notification);
        r.play();
        /* 发出消息提示 */
        Vibrator vibrator = (Vibrator) ctx
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Because the pattern starts with a 100 ms pause, the phone buzzes twice for 400 ms each,
        // about one second in total.
        long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
        vibrator.vibrate(pattern, -1); // index为-1表示不重复，只按上面的pattern震动一次
    }

    /***
     * 获取内网IP地址
     *
     * @return
     */
    public static String getLocalIPAddress() {
        try {
            // Returns the first non-loopback address in the order the interfaces and their
            // addresses are enumerated, which may be IPv6 as well as IPv4; returns null when there
            // is none or listing fails.
            for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface
                    .getNetworkInterfaces(); mEnumeration.hasMoreElements(); ) {
                NetworkInterface intf = mEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIPAddr = intf
                        .getInetAddresses(); enumIPAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIPAddr.nextElement();
                    // 如果不是回环地址
                    if (!inetAddress.isLoopbackAddress()) {
                        // 直接返回本地IP地址
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            // Only the word error reaches stderr; the exception itself is dropped and the method
            // falls through to return null.
            System.err.print("error");
        }
        return null;
    }


    /***
     * 通过百度地图接口获取地址
     *
     * @param la 纬度
     * @param lo 经度
     * @return
     */
    public static String getLocalName(String la, String lo) {
        // Sends latitude then longitude as the location parameter and returns HttpUtil.httpGet's
        // result unparsed; setLocationName4District calls this from its background step.
        String json = HttpUtil
                .httpGet("http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location="
                        + la + "," + lo + "&output=json&pois=0");
        return json;
    }


    /***
     * 设置定位区域基本名称（如：四川成都 武侯区 火车南站）注意：需要网络请求
     */
    public static void setLocationName4District(
            final LocationNameListener locationNameListener) {
        // 设置城市代码
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // params come from execute() below: params[0] is latitude and params[1] longitude,
                // turned into strings when execute runs, so later changes to CommData do not
                // affect this request.
                return CommUtil.getLocalName(params[0], params[1]);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null response skips everything: CommData.addressHttp is not reset and the
                // listener is not called.
                if (result != null) {
                    String cityName = "";
                    int cityCode = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The field is reset before parsing so an old address never survives a new
                        // lookup; if parsing throws midway, the field keeps whatever was built up
                        // to that point.
                        CommData.addressHttp = ""; //每次定位都先让这个值清空
                        if (jsonObject.has("result")) {
                            JSONObject jo = jsonObject.getJSONObject("result");
                            if (jo.has("cityCode")) {
                                // cityCode stays 0 without result.cityCode, and cityName stays
                                // empty without addressComponent.city; these defaults are what the
                                // listener then receives.
                                cityCode = jo.getInt("cityCode");
                            }
                            // A non-empty formatted_address is used as is; only when it is absent
                            // or empty does the block below assemble an address from parts.
                            if (jo.has("formatted_address") && !(jo.getString("formatted_address") == null || "".equals(jo.getString("formatted_address")))) {
                                CommData.addressHttp = jo.getString("formatted_address");
                            }
                            if (jo.has("addressComponent")) {
                                jo = jo
                                        .getJSONObject("addressComponent");
                                if (jo.has("city")) {
                                    cityName = jo.getString("city");
                                }

                                // Fallback concatenates province, city, district, street and
                                // street_number with no separators and skips absent keys, e.g.
                                // province P, city C and street S give "PCS".
                                if ("".equals(CommData.addressHttp)) {
                                    if (jo.has("province")) {
                                        CommData.addressHttp += jo.getString("province");
                                    }

                                    if (jo.has("city")) {
                                        CommData.addressHttp += jo.getString("city");
                                    }

                                    if (jo.has("district")) {
                                        CommData.addressHttp += jo.getString("district");
                                    }

                                    if (jo.has("street")) {
                                        CommData.addressHttp += jo.getString("street");
                                    }

                                    // 门牌号取自addressComponent
                                    if (jo.has("street_number")) {
                                        CommData.addressHttp += jo.getString("street_number");
                                    }
                                }


                            }
                        }

                    } catch (Exception e) {
                        // On a JSON error the exception is logged and the listener below is still
                        // called with whatever cityCode and cityName were read before the failure.
                        LogUtil.addExceptionLog("MyTravelAdapter", e);
                    }
                    if (locationNameListener != null) {
                        locationNameListener.onLocationNameReturn(cityCode,
                                cityName);
                    }
                    
                }
            }
        }.execute(String.valueOf(CommData.latitude),
                String.valueOf(CommData.longitude));
    }

    /**
     * 更新App日志登录
     */
    public static void appUpLog() {
        // Sends the current version code, a fixed appId of 5 and CommData.UID as query parameters;
        // the values are appended unencoded and the response is ignored.
        HttpUtil.httpGet(CommData.appUpLogUrl + "?vision_no="
                + UpdateManager.curVersionCode + "&appId=5&uid="
                + CommData.UID);
    }


    /**
     * 根据code返回错误信息
     *
     * @param code
     * @return String
     */
    public static String getCode(String code) {
        String msg = "";
        // The message table is embedded JSON with cid values 1 to 29, and it is parsed again on
        // each call.
        String json = "{\n" +
                "\"status\": true, \n" +
                "\"list\": [\n" +
                "{\"msg\": \"命令错误\", \"cid\": 1}, \n" +
                "{\"msg\": \"包长不正确\", \"cid\": 2}, \n" +
                "{\"msg\": \"你还没有登陆，请稍后再试！\", \"cid\": 3}, \n" +
                "{\"msg\": \"用户名或密码错误，再检查检查\", \"cid\": 4}, \n" +
                "{\"msg\": \"手机号已经使用过\", \"cid\": 5}, \n" +
                "{\"msg\": \"请稍后再试试\", \"cid\": 6}, \n" +
                "{\"msg\": \"验证码错误\", \"cid\": 7}, \n" +
                "{\"msg\": \"资源文件不存在\", \"cid\": 8}, \n" +
                "{\"msg\": \"文件分配失败，请重试\", \"cid\": 9}, \n" +
                "{\"msg\": \"不允许上传此类型文件\", \"cid\": 10}, \n" +
                "{\"msg\": \"请求的格式不正确！\", \"cid\": 11}, \n" +
                "{\"msg\": \"分配的文件不存在，请重新申请！\", \"cid\": 12}, \n" +
                "{\"msg\": \"请填写完整信息\", \"cid\": 13}, \n" +
                "{\"msg\": \"手机号格式错误，请重新输入\", \"cid\": 14}, \n" +
                "{\"msg\": \"应用鉴权失败\", \"cid\": 15}, \n" +
                "{\"msg\": \"密码格式错误\", \"cid\": 16}, \n" +
                "{\"msg\": \"该用户名已被占用，换一个试试\", \"cid\": 17}, \n" +
                "{\"msg\": \"用户名格式错误\", \"cid\": 18}, \n" +
                "{\"msg\": \"已经是你的好友了！\", \"cid\": 19}, \n" +
                "{\"msg\": \"没有找到此用户！\", \"cid\": 20}, \n" +
                "{\"msg\": \"没有此权限\", \"cid\": 21}, \n" +
                "{\"msg\": \"删除失败，请重试！\", \"cid\": 22}, \n" +
                "{\"msg\": \"创建失败，请稍后再试！\", \"cid\": 23}, \n" +
                "{\"msg\": \"群名已经存在，请换一个名字！\", \"cid\": 24}, \n" +
                "{\"msg\": \"群名不能为空，请稍后再试！\", \"cid\": 25}, \n" +
                "{\"msg\": \"你要修改的群不存在，请确认你是否是群创建者！\", \"cid\": 26}, \n" +
                "{\"msg\": \"您所要邀请的群不存在，请重试！\", \"cid\": 27}, \n" +
                "{\"msg\": \"请确认你是否是创建者！\", \"cid\": 28}, \n" +
                "{\"msg\": \"你要查询的应用不存在，或应用已下线！\", \"cid\": 29} \n" +
                "]" +
                "}";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 在list中按cid查找对应的错误信息
            JSONArray list = jsonObject.getJSONArray("list");
            // This is the answer for any code not in the list; the loop replaces it only on a
            // match.
            msg = "未知错误";
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // Matching compares strings exactly, so "3" finds cid 3, while " 3", "03" or null
                // fall through to 未知错误.
                if (String.valueOf(item.getInt("cid")).equals(code)) {
                    msg = item.getString("msg");
                    break;
                }
            }
        } catch (JSONException e) {
            LogUtil.addExceptionLog("获取错误码错误", e);
            msg = "未知错误";
        }
        return msg;
    }

    /**
     * 删除文件夹里面的所有文件
     *
     * @param path String 文件夹路径 如 /sdcard/data/
     */
    public static void deleteFiles(String path) {
        // Nothing happens when path is neither a file nor a directory, for example when it does
        // not exist.
        File file = new File(path);
        if (file.isFile()) {
            // 删除文件
            file.delete();
        } else if (file.isDirectory()) {
            // 为目录时
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be listed; such a directory is
            // treated like an empty one and a delete is attempted.
            if (files == null || files.length == 0) {
                // 删除空目录
                file.delete();
                return;
            }
            // Each child is emptied first, because File.delete removes a directory only when it is
            // already empty.
            for (int i = 0; i < files.length; i++) {
                // 递归删除目录下的文件
                deleteFiles(files[i].getPath());
            }
            // 删除已清空的目录
            file.delete();
        }
    }


}
