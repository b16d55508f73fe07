/*
 * Integer IDs for each kind of request and reply between the logic classes and the activities.
 * Activities pass them to addListener and switch on them in onMessageReceive. The values are not
 * in order and have gaps, but each one is distinct. They are final compile-time constants, so they
 * can be used as case labels.
 */
package com.renvenix.golo4light.utils;

/**
 * 请求ID 定义
 */
public class CommAction {
	/**
	 * Not final, so any class can reassign it.
	 */
	public static String tag = "示例应用";
	/** =============================================业务功能 开始============================================== */
	public final static int LOGIN_GET_VERIFICATION_CODE = 1;	//获取验证码
	/**
	 * RegisterActivity registers for both 1 and 2. A 200 reply to 2 is what lets registration move
	 * on to the password screen.
	 */
	public final static int LOGIN_CHECK_VERIFICATION_CODE =2;	//验证验证码
    /**
     * RegisterActivity also sends this value as the eventId intent extra, not only as a listener
     * event.
     */
    public final static int LOGIN_REGISTER_SET_PWD = 3;	//注册设置密码
    public final static int LOGIN_RESULT = 4;	//登陆结果
    public final static int LOGIN_MODIFY_PWD = 5;//修改密码。
    public final static int LOGIN_GET_GOLD = 7;	//登陆获取油币。
    public final static int LOGIN_SIGN_IN = 6;	//签到
    public final static int LOGIN_SIGN_TODAY = 40;	//今日签到
    /**
     * SettingActivity registers for this and clears the login state when the reply code is 200.
     */
    public final static int LOGIN_LOGIN_OUT = 35;	//退出登录
    public final static int LOGIN_EDIT_USER = 39;	//编辑用户信息
    
    public final static int MAIN_GET_AREA_LIST = 16;	//获取区域列表
    public final static int MAIN_GET_CHEAP_SCHEDULE = 17;	//近期特惠日程
    public final static int MAIN_GET_SELLER_DETAILS = 18;	//商家详情
    public final static int MAIN_GET_PREFERENTIAL_ACTIVITY = 19;	//优惠活动
    public final static int MAIN_GET_NEARBY_OFFERS = 20;	//附近优惠
    public final static int MAIN_GET_REDEEM_NOW_BUSINESS = 52;   //立即兑换（商家）
    public final static int MAIN_GET_REDEEM_NOW_SEARCH = 53;    //立即兑换（搜索）
    public final static int MAIN_GET_REDEEM_NOW_GAS = 54;    //立即兑换（加油站）
    public final static int MAIN_GET_REDEEM_NOW = 21;	//立即兑换
    public final static int MAIN_GET_MY_HARVEST = 22;	//我的收获
    public final static int MAIN_GET_MY_CARD = 23;	//我的卡券。
    public final static int MAIN_GET_EXPLAIN = 24;	//操作说明
    public final static int MAIN_GET_MY_GOLD_COUNT = 25;	//我的油币
    public final static int MAIN_GET_HOMEPAGE_ADS = 8;	//轮播广告数据
    public final static int MAIN_GET_SELLER_INFORS = 9;	//商家信息
    public final static int BUSINESS_GET_HOMEPAGE_ADS = 56;	//轮播广告数据
    public final static int WELCOME_GET_HOMEPAGE_ADS = 57;	//欢迎页广告数据
    public final static int MAIN_GET_USER_INFOR= 32;	//获取用户信息
    /**
     * QuestionSubmitActivity's reply event; a code of 200 closes the feedback screen.
     */
    public final static int MAIN_USER_FEED_BACK = 37;//用户反馈.
    public final static int MAIN_USER_SEARCH = 38;//附近搜索
    public final static int GOLD_DETAILS_USER = 49;//获取积分详情列表
    public final static int DISCOUNT_DETAILS_COMMIT_SHOW = 33;	//优惠活动详情
    public final static int DISCOUNT_DETAILS_COMMIT_SUBMIT = 34;	//优惠活动详情提交结果
    public final static int DISCOUNT_GIVE_GOLD = 36;	//优惠活动详情赠送积分， 扣除积分
    public final static int DISCOUNT_SHARE_GOLD = 50;	//活动分享赠送积分
    public final static int SHARE_STATUS_CHANGE = 48;	//分享状态变更
    /** =============================================业务功能 结束============================================== */
    
    /** =============================================网络功能 开始============================================== */
    public final static int WEB_EXPLAIN = 51;	//操作说明
    
    public final static int BAIDU_LOCATION = 64;	//百度地图定位

    /** =============================================网络功能 结束============================================== */
}
