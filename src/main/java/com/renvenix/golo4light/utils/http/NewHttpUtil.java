/*
 * Performs a blocking GET on the calling thread and hands the outcome to a NewRequestCallBack.
 * executeHttpByCookie opens the connection, exchanges the session cookie held in CommData.COOKIE,
 * reads the whole body into one string and passes it to parseResult. parseResult decodes the body
 * as an HttpJsonMsg and reports it through onSuccess, with a state code telling whether the
 * decoded code was "200". Empty bodies and thrown errors go to onFailure instead.
 */
package com.renvenix.golo4light.utils.http;

import android.text.TextUtils;

import com.renvenix.golo4light.http.HttpJsonMsg;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.L;
import com.renvenix.golo4light.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NewHttpUtil {
    /**
     * Integer state codes for the callback's stateCode argument; this class itself reports
     * HTTP_REQUEST_SUCCESS, DECODE_DATA_FAIL and HTTP_SEARCH_ACTION_FAIL.
     */
    public static final int NET_WORK_FAIL = -1;
    public static final int DATA_DECODE_EXCEPTION = -2;
    public static final int TIME_OUT = -3;
    public static final int REQUEST_EXCEPTION = -4;
    public static final int HTTP_REQUEST_SUCCESS = 4;
    public static final int DECODE_DATA_FAIL = 5;
    public static final int HTTP_SEARCH_ACTION_FAIL = 8;

    public static final String REQUEST_SUC = "suc";
    public static final String REQUEST_FAIL = "fail";
    public static final String REQUEST_NO_DATA = "no_data";
    /**
     * Compared with the decoded message code in parseResult to choose HTTP_REQUEST_SUCCESS.
     */
    public static final String REQUEST_SUC_CODE = "200";

    /**
     * 从网络请求数据(使用cookie的连接采用GET方式请求)
     *
     * @param urlMethod
     *            请求地址
     * @param newCallBack
     *            回调接口
     */
    public static void executeHttpByCookie(String urlMethod, NewRequestCallBack newCallBack) {
        HttpURLConnection conn = null;
        InputStreamReader isr = null;
        URL url;
        try {
            url = new URL(urlMethod);
            conn = (HttpURLConnection) url.openConnection();
            // The shared cookie is captured from the first response that sets one and sent back on
            // later calls; reading a header makes the connection send its request, so this branch
            // sends no Cookie header.
            if (CommData.COOKIE == null) {
                String cookieval = conn.getHeaderField("set-cookie");
                if (cookieval != null && cookieval.length() > 0) {
                    CommData.COOKIE = cookieval;
                }
            } else {
                conn.setRequestProperty("Cookie", CommData.COOKIE);
            }
            L.e(CommAction.tag, "executeHttpGet", "CommData.COOKIE =" + CommData.COOKIE);
            // Uses the platform default charset, and readLine drops line breaks, so a multi-line
            // body arrives as one joined line.
            isr = new InputStreamReader(conn.getInputStream());
            BufferedReader reader = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);

            }
            String result = sb.toString();
            parseResult(result, newCallBack);
        } catch (Exception e) {
            LogUtil.addExceptionLog("HttpUtil.executeHttpGet", e);
            newCallBack.onFailure(HTTP_SEARCH_ACTION_FAIL, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 解析请求到的数据
     *
     * @param result
     * @param newCallBack
     */
    private static void parseResult(String result,
                                    NewRequestCallBack newCallBack) {
        // Stays DECODE_DATA_FAIL unless the decoded code equals "200"; a non-200 reply still goes
        // to onSuccess.
        int statecode = DECODE_DATA_FAIL;
        if (result == null || TextUtils.isEmpty(result)) {
            newCallBack.onFailure(statecode, "\u8bf7\u6c42\u7ed3\u679c\u4e3anull");// 获取数据失败
            return;
        }
        HttpJsonMsg msg = new HttpJsonMsg();
        msg.decode(result);
        // For example, code "200" gives statecode 4 and code 200, while code "500" gives statecode
        // 5 and code 500.
        if (!TextUtils.isEmpty(msg.getCode()) && REQUEST_SUC_CODE.equals(msg.getCode())) {
            statecode = HTTP_REQUEST_SUCCESS;
        }
        // A null or non-numeric code throws NumberFormatException here, which the caller's catch
        // turns into onFailure.
        int code = Integer.parseInt(msg.getCode());
        newCallBack.onSuccess(statecode, code, msg.getStatus(), msg.getResult());
    }

}
