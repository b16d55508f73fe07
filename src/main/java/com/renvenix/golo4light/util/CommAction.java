/*
 * Holds the action codes for TCP requests; each must fit the two-byte action field that ByteModel
 * reads from a frame header.
 */
package com.renvenix.golo4light.util;

/**
 * 
 * TCP通用请求类
 *
 */
public class CommAction {
	public static final short LINE_CHECK = (short) 9998; // 心跳检测
	/**
	 * The only negative code here, so it lies apart from the positive request codes.
	 */
	public static final short CLOSE_ACTIVITY = (short) -1001; // 关闭Activity
	public static final short LOGOUT = (short) 9996;
	
	// 用户登录注册相关
	public static final short LOGIN = (short) 1000; // LOGIN
	public static final short REGIST_CHECK_CODE = (short) 1001; // 获取验证码
	public static final short REGIST = (short) 2013; // 用户注册
	public static final short FIX_MY_INFO = (short) 2011;

	public static final short SEARCH_USER = (short) 1018;	
	
	/**
	 * Sent by CommUtil.routeAction along with a URL-encoded query string.
	 */
	public static final short ROUTE = (short)1061;//路由
	public static final short GET_USER_TOKEN = (short)1008;//获取用户Tocken
	public static final short NOTIFY = (short)1027; //拉取离线消息
	public static final short LOGIN_THIRD_PARTY = (short)2024;//通过GOLO与后台确认登录
	
	public static final short sendVcode = (short)1066;//验证码发送或语音验证接口
	public static final short setPassword = (short)1067;//修改密码
	
}
