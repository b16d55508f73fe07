/*
 * Sends the app's server requests for its main screens and turns each reply into an event. Each
 * request method fills a string map of form parameters and passes it, with a mod/code action
 * string, to the inherited postServerZString. Its success callback calls fireEvent with an event
 * id and an Object array: the reply code as a string first, then the raw reply text. Most ids are
 * CommAction constants, while getHomepageAds and getRedeemNow use the id their caller supplies.
 * One shared instance comes from getInstance, and decodeCheapSchedule turns a schedule reply into
 * CheapSchedule beans.
 */
package com.renvenix.golo4light.logic;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo4light.bean.CheapSchedule;
import com.renvenix.golo4light.http.ExceptionCall;
import com.renvenix.golo4light.http.HttpParamsUtils;
import com.renvenix.golo4light.http.HttpResponseEntityCallBack;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainLogic extends BaseLogic{
	/**
	 * Built lazily by getInstance and then reused, so it keeps the context given on the first
	 * call.
	 */
	public static MainLogic instance;
	private Context context;
	/**
	 * Synchronized so that two threads arriving together cannot both see null and build two
	 * instances; the context passed on any later call is not used once the instance exists.
	 */
	public static synchronized MainLogic getInstance(Context context){
		if(instance == null){
			instance = new MainLogic(context);
		}
		return instance;
	}
	
	public MainLogic(Context context) {
		this.context = context;
	}
	
	/** 抽一抽 */
	public void getGold(){
		// No parameters are added; the action string alone selects the operation on the server.
		Map<String, String> params = new HashMap<String, String>();
		postServerZString("mod=game&code=earngold", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getGold", "code="+code+"result="+result);
				// code+"" turns the int reply code into text, so 200 becomes "200", the form every
				// listener of these events receives as the first item.
				fireEvent(CommAction.LOGIN_GET_GOLD, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				// A failure is only reported here and fires no event, so a listener of
				// LOGIN_GET_GOLD hears nothing.
				L.e(CommAction.tag, "getGold", "exception="+exception.toString());
			}
		});
	}
	
	/** 获取首页轮播广告图片 	type 广告类型 */
	public void getHomepageAds(String type,String district_id,String area_id,final int msgID){
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		postServerZString("mod=index&code=advertinfo", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getHomepageAds", "code="+code+"result="+result);
				// An event fires only when the code is 200 and the reply has text. Any other code,
				// an empty reply, a reply without a non-null list key, or unparsable JSON (printed
				// and swallowed below) ends with no event at all.
				if(code == 200 && !TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.has("list") && !jsonObject.isNull("list")){
							// For a reply {"list":[...]} the listener registered under msgID gets
							// {"200", "[...]"}. That is the list value as a string, not the whole
							// reply that the other methods pass on.
							fireEvent(msgID, new Object[]{code+"", jsonObject.getString("list")});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getHomepageAds", "exception="+exception.toString());
			}
		});
	}
	
	/** 我要抢 	area_id 地区id     page 页数*/
	public void getSellerInfor(String area_id,String page,String num){
		Map<String, String> params = new HashMap<String, String>();
		params.put("area_id", area_id);
		params.put("page", page);
		postServerZString("mod=sellerinfo&code=sellers", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getSellerInfor", "code="+code+"result="+result);
				// Fires for whatever code came back, success or not, so the listener has to check
				// the first item itself; the same holds for the methods below that pass code and
				// result straight through.
				fireEvent(CommAction.MAIN_GET_SELLER_INFORS, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getSellerInfor", "exception="+exception.toString());
			}
		});
	}
	
	/** 抢加油商家详情  id 卖家id*/
	public void getSellerDetails(String id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		postServerZString("mod=sellerinfo&code=seller", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getSellerDetails", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_GET_SELLER_DETAILS, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getSellerDetails", "exception="+exception.toString());
			}
		});
	}
	
	/** 单个加油商家的优惠活动  seller_id 加油商家的id*/
	public void getPreferentialActivity(String seller_id,String page,String num){
		Map<String, String> params = new HashMap<String, String>();
		params.put("seller_id", seller_id);
		params.put("page", page);
		postServerZString("mod=sellerinfo&code=oneseller_activity", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getPreferentialActivity", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_GET_PREFERENTIAL_ACTIVITY, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getPreferentialActivity", "exception="+exception.toString());
			}
		});
	}
	
	/** 立即兑换  aid 活动id  */
	public void getRedeemNow(String aid,final int msgID){
		Map<String, String> params = new HashMap<String, String>();
		params.put("aid", aid);
		postServerZString("mod=sellerinfo&code=convert", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getRedeemNow", "code="+code+"result="+result);
				// The reply goes out under the caller-chosen msgID, so different screens can
				// request a redemption and each receive the answer under its own id.
				fireEvent(msgID, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getRedeemNow", "exception="+exception.toString());
			}
		});
	}
	
	/** 获取地区列表   	cityid 城市id*/
	public void getAreaList(String cityid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityid", cityid);
		postServerZString("mod=sellerinfo&code=arealist", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getAreaList", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_GET_AREA_LIST, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getAreaList", "exception="+exception.toString());
			}
		});
	}
	
	/** 便宜时刻表   page 页数    area_id 地区id*/
	public void getCheapSchedule(String area_id,String page,String num){
		Map<String, String> params = new HashMap<String, String>();
		params.put("area_id", area_id);
		params.put("page", page);
		postServerZString("mod=sellerinfo&code=advance_activity", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getCheapSchedule", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_GET_CHEAP_SCHEDULE, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getCheapSchedule", "exception="+exception.toString());
			}
		});
	}
	
	/** 附近特惠   page 页数    area_id 地区id  la 当前用户位置的纬度   lo当前用户位置的经度*/
	public void getNearbyOffers(String area_id,String page,String num,String lo,String la){
		Map<String, String> params = new HashMap<String, String>();
		params.put("area_id", area_id);
		params.put("page", page);
		// lo and la are sent as the strings given, with no parsing or range check in this method.
		params.put("lo", lo);
		params.put("la", la);
		postServerZString("mod=sellerinfo&code=all_activity", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getNearbyOffers", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_GET_NEARBY_OFFERS, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getNearbyOffers", "exception="+exception.toString());
			}
		});
	}
	
	/** 我的金币     */
	public void getMyGold(){
		Map<String, String> params = new HashMap<String, String>();
		postServerZString("mod=sellerinfo&code=mygold", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getMyGold", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_GET_MY_GOLD_COUNT, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getMyGold", "exception="+exception.toString());
			}
		});
	}
	
	/** 我的收获     */
	public void getMyHarvest(){
		Map<String, String> params = new HashMap<String, String>();
		postServerZString("mod=sellerinfo&code=harvest", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getMyHarvest", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_GET_MY_HARVEST, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getMyHarvest", "exception="+exception.toString());
			}
		});
	}
	
	/** 我的卡券     */
	public void getMyCard(String used,String dateline,String order,String desc,String page){
		// Results arrive on message 23, with the used flag they were asked for.
		Map<String, String> params = new HashMap<String, String>();
		params.put("used", used);
		params.put("dateline", dateline);
		params.put("order", order);
		params.put("page", page);
		postServerZString("mod=sellerinfo&code=mycard", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getMyCard", "code="+code+"result="+result);
				// A third item, the used value from the request, travels with the result, so the
				// listener can tell which used filter a reply answers when more than one request
				// is pending.
				fireEvent(CommAction.MAIN_GET_MY_CARD, new Object[]{code+"", result, used});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getMyCard", "exception="+exception.toString());
				// The failure path also fires MAIN_GET_MY_CARD, with REQUEST_EXCEPTION as the code
				// and the exception message as the result, so this listener hears back even when
				// the request fails.
				fireEvent(CommAction.MAIN_GET_MY_CARD, new Object[]{REQUEST_EXCEPTION+"", exception.getMessage(), used});
			}
		});
	}
	
	/**活动说明 */
	public void getExplain(String aid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("aid", aid);
		postServerZString("mod=sellerinfo&code=activity_explain", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getExplain", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_GET_EXPLAIN, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getExplain", "exception="+exception.toString());
			}
		});
	}
	
	/**获取用户信息 */
	public void getUserInfor(){
		Map<String, String> params = new HashMap<String, String>();
		postServerZString("mod=index&code=userinfo", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getUserInfor", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_GET_USER_INFOR, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getUserInfor", "exception="+exception.toString());
			}
		});
	}
	
	/**获取用户评论 */
	public void getDiscountCommit(Map<String, String> params){
		// The caller's map is sent unchanged; this method adds no keys, so the caller must supply
		// every parameter the action needs.
		postServerZString("mod=sellerinfo&code=getcomments", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getcomments", "code="+code+"result="+result);
				fireEvent(CommAction.DISCOUNT_DETAILS_COMMIT_SHOW, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getcomments", "exception="+exception.toString());
			}
		});
	}
	
	/**发送评论 */
	public void sendDiscountCommit(String id, String content, String star){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("content", content);
		params.put("star", star);
		postServerZString("mod=sellerinfo&code=comments", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "sendcomments", "code="+code+"result="+result);
				fireEvent(CommAction.DISCOUNT_DETAILS_COMMIT_SUBMIT, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "sendcomments", "exception="+exception.toString());
			}
		});
	}
	
	/**赠送 */
	public void giveDiscount(String id,String type){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// The type argument goes to the server under the key gtype.
		params.put("gtype", type);
		postServerZString("mod=sellerinfo&code=dogive", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "givegolds", "code="+code+"result="+result);
				fireEvent(CommAction.DISCOUNT_GIVE_GOLD, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "givegolds", "exception="+exception.toString());
			}
		});
	}
	
	/**意见反馈 */
	public void getFeedBack(String content, String role, String ver){
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("role", role);
		params.put("ver", ver);
		postServerZString("mod=index&code=feedback", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getFeedBack", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_USER_FEED_BACK, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getFeedBack", "exception="+exception.toString());
			}
		});
	}
	
	/** 首页搜索 */
	public void getSearch(String keyword){
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		postServerZString("mod=sellerinfo&code=search", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getSearch", "code="+code+"result="+result);
				fireEvent(CommAction.MAIN_USER_SEARCH, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getSearch", "exception="+exception.toString());
			}
		});
	}
	
	/**  金币详情 */
	public void getGolddetail(Map<String, String> params){
		// Like getDiscountCommit, this posts the caller's own map with no keys added.
		postServerZString("mod=sellerinfo&code=golddetail", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getGolddetail", "code="+code+"result="+result);
				fireEvent(CommAction.GOLD_DETAILS_USER, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getGolddetail", "exception="+exception.toString());
			}
		});
	}
	
	/**  分享送金币 */
	public void getShareGod(){
		Map<String, String> params = new HashMap<String, String>();
		postServerZString("mod=sellerinfo&code=sharegold", params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				L.i(CommAction.tag, "getShareGod", "code="+code+"result="+result);
				fireEvent(CommAction.DISCOUNT_SHARE_GOLD, new Object[]{code+"", result});
			}
		}, new ExceptionCall() {
			@Override
			public void expcetionCall(Exception exception) {
				L.e(CommAction.tag, "getShareGod", "exception="+exception.toString());
			}
		});
	}
	
	/**获取网络说明的链接 */
	public String getWebexplain(){
		// Only builds the URL for the action; no request is sent and no event is fired.
		String reqUrl = HttpParamsUtils.getVogUrl("mod=index&code=webexplain");
		return reqUrl;
	}
	
	
	
	//------------------------------------解析--------------
	/**
	 * 解析便宜时刻表的json字符串，并返回便宜时刻表的对象列表
	 */
	public List<CheapSchedule> decodeCheapSchedule(String jsonString) {

		// A null input yields null, not an empty list.
		if (jsonString == null)
			return null;
		// Stays null if the text is not a JSON array, so callers must check for null as well as
		// for an empty list.
		List<CheapSchedule> CheapScheduleList = null;
		JSONArray json_cheapSchedule;
		
		try {
			// An input of "[]" passes this step and yields an empty list.
			json_cheapSchedule = new JSONArray(jsonString);
			CheapScheduleList = new ArrayList<CheapSchedule>();
			for (int i = 0; i < json_cheapSchedule.length(); i++) {

				JSONObject jsonObject = json_cheapSchedule.getJSONObject(i);
				CheapSchedule cheapSchedule = new CheapSchedule();
				
				// Each field is copied only when its key exists and is not JSON null; a missing
				// field keeps the bean's default. toString turns numbers into text, so "id":12
				// becomes "12".
				if (jsonObject.has("id")&& !jsonObject.isNull("id")) {
					cheapSchedule.setId(jsonObject.get("id").toString());
				} 
				if (jsonObject.has("oil_name")&& !jsonObject.isNull("oil_name")) {
					cheapSchedule.setOil_name(jsonObject.get("oil_name").toString());
				} 
				if (jsonObject.has("sellername")&& !jsonObject.isNull("sellername")) {
					cheapSchedule.setSellername(jsonObject.get("sellername").toString());
				} 
				if (jsonObject.has("rebate")&& !jsonObject.isNull("rebate")) {
					cheapSchedule.setRebate(jsonObject.get("rebate").toString());
				} 
				if (jsonObject.has("day")&& !jsonObject.isNull("day")) {
					cheapSchedule.setDay(jsonObject.get("day").toString());
				} 
				if (jsonObject.has("time")&& !jsonObject.isNull("time")) {
					cheapSchedule.setTime(jsonObject.get("time").toString());
				} 
				if (jsonObject.has("address")&& !jsonObject.isNull("address")) {
					cheapSchedule.setAddress(jsonObject.get("address").toString());
				} 
				if (jsonObject.has("start_time")&& !jsonObject.isNull("start_time")) {
					cheapSchedule.setStart_time(jsonObject.get("start_time").toString());
				} 
				if (jsonObject.has("end_time")&& !jsonObject.isNull("end_time")) {
					cheapSchedule.setEnd_time(jsonObject.get("end_time").toString());
				} 
				if (jsonObject.has("img_urls")&& !jsonObject.isNull("img_urls")) {
					cheapSchedule.setImg_urls(jsonObject.get("img_urls").toString());
				}
				CheapScheduleList.add(cheapSchedule);
			}
		} catch (JSONException e) {
			// If an element is not a JSON object, the loop stops here and the list built so far is
			// returned, holding only the earlier elements.
			e.printStackTrace();
		}
		return CheapScheduleList;
	}
	
}
