/*
 * Stands in for the kabao backend behind the TCP server of the older screens: users, deals with
 * their sellers, cards, comments, gives, messages, the gold mall, the city tree and trips, seeded
 * from stubs/server/kabao.json. route() answers the ROUTE (1061) paths from this state.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class KabaoState {
	// rows in one page of a paged list
	static final int PAGE_SIZE = 5;
	// recv.code values
	static final int OK = 200;
	static final int BAD_REQUEST = 400;
	static final int NOT_LOGGED_IN = 401;
	static final int NOT_FOUND = 404;
	static final int GOLD_LESS = 10010;

	private final String imageBaseUrl;
	private final Random random = new Random();
	final JSONArray users, districts, types, sellers, deals, cards, comments, gives, messages, gifts,
			exchanges, cities, trips;
	// page views logged by add_mongo
	final JSONArray views = new JSONArray();

	private KabaoState(String imageBaseUrl, JSONObject seed) {
		this.imageBaseUrl = imageBaseUrl;
		users = seed.getJSONArray("users");
		districts = seed.getJSONArray("districts");
		types = seed.getJSONArray("types");
		sellers = seed.getJSONArray("sellers");
		deals = seed.getJSONArray("deals");
		cards = seed.getJSONArray("cards");
		comments = seed.getJSONArray("comments");
		gives = seed.getJSONArray("gives");
		messages = seed.getJSONArray("messages");
		gifts = seed.getJSONArray("gifts");
		exchanges = seed.getJSONArray("exchanges");
		cities = seed.getJSONArray("cities");
		trips = seed.getJSONArray("trips");
	}

	/**
	 * Reads the seed; a key ending in _days (days from now) becomes the key without it, in Unix
	 * seconds.
	 */
	static KabaoState load(String imageBaseUrl) throws IOException {
		byte[] bytes = Files.readAllBytes(new File("stubs/server/kabao.json").toPath());
		JSONObject seed = JSON.parseObject(new String(bytes, "UTF-8"));
		int now = now();
		for (Object table : seed.values()) {
			if (!(table instanceof JSONArray))
				continue;
			for (Object o : (JSONArray) table) {
				JSONObject row = (JSONObject) o;
				for (String key : new ArrayList<String>(row.keySet()))
					if (key.endsWith("_days"))
						row.put(key.substring(0, key.length() - 5),
								now + (int) Math.round(row.getDoubleValue(key) * 86400));
			}
		}
		return new KabaoState(imageBaseUrl, seed);
	}

	// ---------------------------------------------------------------- users

	JSONObject userByLogin(String loginKey, String password) {
		for (JSONObject u : rows(users)) {
			if ((u.getString("username").equals(loginKey) || u.getString("mobile").equals(loginKey))
					&& u.getString("password").equals(password))
				return u;
		}
		return null;
	}

	JSONObject userByName(String name) {
		for (JSONObject u : rows(users)) {
			if (u.getString("username").equals(name) || u.getString("mobile").equals(name))
				return u;
		}
		return null;
	}

	JSONObject userByOpenid(String openid) {
		for (JSONObject u : rows(users)) {
			if (openid != null && openid.length() > 0 && openid.equals(u.getString("openid")))
				return u;
		}
		return null;
	}

	/** True when a user other than self has this name as user name or mobile. */
	boolean taken(String name, JSONObject self) {
		JSONObject u = userByName(name);
		return u != null && u != self;
	}

	JSONObject addUser(String mobile, String password, String nickname) {
		JSONObject u = row("uid", nextId(users, "uid"), "username", mobile, "nickname",
				nickname.length() > 0 ? nickname : mobile, "mobile", mobile, "gender", "1",
				"password", password, "gold", 0, "openid", "");
		users.add(u);
		return u;
	}

	/** The user's token, made at the first ask and kept. */
	String token(JSONObject user) {
		if (user.getString("token") == null)
			user.put("token", UUID.randomUUID().toString().replace("-", ""));
		return user.getString("token");
	}

	// ---------------------------------------------------------------- ROUTE

	/**
	 * Answers one kabao query (already URL-decoded) as recv: {code, result}. The user is the
	 * connection's, else the one of the token or uid parameter.
	 */
	JSONObject route(JSONObject user, String query) throws UnsupportedEncodingException {
		Map<String, String> p = params(query);
		if (user == null && p.get("token") != null) {
			for (JSONObject u : rows(users))
				if (p.get("token").equals(u.getString("token")))
					user = u;
		}
		if (user == null)
			user = byId(users, "uid", intParam(p, "uid", 0));
		String path = p.get("mod") + "/" + p.get("code");
		if ("card/actlist".equals(path))
			return actlist(p);
		if ("card/get_district".equals(path))
			return recv(OK, row("count", districts.size(), "list", districts));
		if ("card/get_activity_type".equals(path))
			return recv(OK, row("count", types.size(), "list", types));
		if ("card/info".equals(path))
			return info(p);
		if ("card/get_comments".equals(path))
			return comments(p);
		if ("card/get_near_shop".equals(path))
			return nearShop(p);
		if ("card/gold".equals(path))
			return mall();
		if ("public/get_city".equals(path))
			return recv(OK, row("list", array(rows(cities, "upid", intParam(p, "upid", 0)))));
		if ("public/add_mongo".equals(path)) {
			JSONObject view = new JSONObject();
			view.putAll(p);
			view.put("dateline", now());
			views.add(view);
			return recv(OK, "ok");
		}
		if (user == null)
			return recv(NOT_LOGGED_IN, "请先登录");
		if ("card/getgold".equals(path))
			return recv(OK, user.getIntValue("gold"));
		if ("card/mycard".equals(path))
			return myCards(user, p);
		if ("card/mycard_info".equals(path))
			return myCardInfo(user, p);
		if ("card/buy_list".equals(path))
			return buyList(user);
		if ("card/new_information".equals(path))
			return recv(OK, row("count", unread(user)));
		if ("card/information".equals(path))
			return information(user, p);
		if ("card/update_information".equals(path)) {
			for (JSONObject m : rows(messages, "uid", uid(user)))
				m.put("read", 1);
			return recv(OK, "ok");
		}
		if ("card/del_information".equals(path))
			return deleteMessages(user, p);
		if ("card/give_list".equals(path))
			return giveList(user, p);
		if ("public/share_list".equals(path))
			return trips(user, p);
		if ("card/convert".equals(path))
			return convert(user, p);
		if ("card/do_give".equals(path))
			return give(user, p);
		if ("card/do_comment".equals(path))
			return comment(user, p);
		if ("card/score_pay".equals(path))
			return scorePay(user, p);
		return recv(NOT_FOUND, "未知的请求：" + path);
	}

	private JSONObject actlist(Map<String, String> p) {
		int area = intParam(p, "area", 0);
		int type = intParam(p, "type", 0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject d : rows(deals)) {
			if (d.getIntValue("end_date") >= now()
					&& (area <= 0 || d.getIntValue("district") == area)
					&& (type <= 0 || d.getIntValue("type") == type))
				list.add(dealItem(d));
		}
		// seller_count: most sold, star_count: most stars in comments, score: gold price
		String order = p.get("order");
		for (JSONObject item : list) {
			JSONObject d = byId(deals, "id", item.getIntValue("id"));
			int stars = 0;
			for (JSONObject c : rows(comments, "aid", d.getIntValue("id")))
				stars += c.getIntValue("star");
			item.put("sort", "seller_count".equals(order) ? d.getIntValue("sold")
					: "star_count".equals(order) ? stars
					: "score".equals(order) ? d.getIntValue("score") : d.getIntValue("id"));
		}
		sort(list, "sort", "desc".equals(p.get("rank")));
		JSONObject result = new JSONObject(true);
		result.put("count", list.size());
		List<JSONObject> page = page(list, p);
		for (JSONObject item : page)
			item.remove("sort");
		// no list: no more pages
		if (!page.isEmpty())
			result.put("list", array(page));
		return recv(OK, result);
	}

	private JSONObject dealItem(JSONObject d) {
		int id = d.getIntValue("id");
		return row("id", id, "img_url", image("deal-" + id), "img_urls", image("deal-" + id + "-thumb"),
				"score", d.getIntValue("score"), "cost", d.getIntValue("cost"),
				"card_count", d.getIntValue("card_count"), "name", d.getString("name"),
				"start_date", d.getIntValue("start_date"), "end_date", d.getIntValue("end_date"));
	}

	private JSONObject info(Map<String, String> p) {
		JSONObject d = byId(deals, "id", intParam(p, "id", 0));
		if (d == null)
			return recv(NOT_FOUND, "优惠不存在");
		JSONArray more = new JSONArray();
		for (JSONObject m : rows(deals, "seller_id", d.getIntValue("seller_id"))) {
			if (m != d && m.getIntValue("end_date") >= now())
				more.add(row("id", m.getIntValue("id"), "name", m.getString("name")));
		}
		JSONObject r = dealItem(d);
		r.put("intro", d.getString("intro"));
		r.put("content", d.getString("content"));
		r.put("share_url", image("share-deal-" + d.getIntValue("id")));
		r.put("img_w", d.getIntValue("img_w"));
		r.put("img_h", d.getIntValue("img_h"));
		r.put("star", d.getIntValue("star"));
		r.put("moreact", more);
		return recv(OK, r);
	}

	private JSONObject comments(Map<String, String> p) {
		int aid = intParam(p, "act_id", 0);
		if (byId(deals, "id", aid) == null)
			return recv(NOT_FOUND, "优惠不存在");
		List<JSONObject> list = rows(comments, "aid", aid);
		sort(list, "dateline", true);
		JSONArray items = new JSONArray();
		for (JSONObject c : list) {
			int imageid = c.getIntValue("imageid");
			items.add(row("id", c.getIntValue("id"), "nickname", c.getString("nickname"),
					"dateline", c.getIntValue("dateline"), "star", c.getIntValue("star"),
					"content", c.getString("content"), "card_id", c.getIntValue("card_id"),
					"uid", c.getIntValue("uid"), "imageid", String.valueOf(imageid),
					"type", imageid > 0 ? 1 : 0, "avatar", image("avatar-" + c.getIntValue("uid")),
					// an uploaded picture, as the HTTP server serves it
					"url", imageid > 0 ? imageBaseUrl + "/upload/" + imageid : ""));
		}
		return recv(OK, row("count", list.size(), "list", items));
	}

	private JSONObject nearShop(Map<String, String> p) {
		JSONObject d = byId(deals, "id", intParam(p, "aid", 0));
		if (d == null)
			return recv(NOT_FOUND, "优惠不存在");
		JSONObject s = byId(sellers, "id", d.getIntValue("seller_id"));
		return recv(OK, row("id", s.getIntValue("id"), "seller_name", s.getString("seller_name"),
				"adds", s.getString("adds"), "la", s.getString("la"), "lo", s.getString("lo"),
				"mobile", s.getString("mobile"), "tel", s.getString("tel")));
	}

	private JSONObject mall() {
		JSONArray items = new JSONArray();
		for (JSONObject g : rows(gifts)) {
			if (g.getIntValue("stock") > 0)
				items.add(row("id", g.getIntValue("id"), "img", image("gift-" + g.getIntValue("id")),
						"title", g.getString("title"), "score", g.getIntValue("score"),
						"discribe", g.getString("discribe"), "express", g.getIntValue("express")));
		}
		return recv(OK, row("count", items.size(), "list", items));
	}

	private JSONObject myCards(JSONObject user, Map<String, String> p) {
		int used = intParam(p, "used", 0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows(cards, "uid", uid(user))) {
			if (c.getIntValue("if_used") == used) {
				JSONObject d = byId(deals, "id", c.getIntValue("aid"));
				list.add(row("id", c.getIntValue("id"), "seller_activity_id", d.getIntValue("id"),
						"name", d.getString("name"), "cost", d.getIntValue("cost"),
						"if_used", c.getIntValue("if_used"),
						"img_urls", image("deal-" + d.getIntValue("id") + "-thumb"),
						"create_date", c.getIntValue("create_date"),
						"expiration_date", d.getIntValue("end_date"),
						"if_review", c.getIntValue("if_review"),
						"used_dateline", c.getIntValue("used_dateline")));
			}
		}
		// newest first unless desc=esc
		sort(list, "expiration_date".equals(p.get("order")) ? "expiration_date" : "create_date",
				!"esc".equals(p.get("desc")));
		List<JSONObject> page = page(list, p);
		// no count: no more pages
		if (page.isEmpty() && intParam(p, "page", 1) > 1)
			return recv(OK, new JSONObject());
		return recv(OK, row("count", list.size(), "list", array(page)));
	}

	private JSONObject myCardInfo(JSONObject user, Map<String, String> p) {
		JSONObject c = byId(cards, "id", intParam(p, "id", 0));
		// the owner's card, or one the user gave or received
		boolean given = false;
		for (JSONObject g : rows(gives)) {
			if (c != null && g.getIntValue("card_id") == c.getIntValue("id")
					&& (g.getIntValue("from_uid") == uid(user) || g.getIntValue("to_uid") == uid(user)))
				given = true;
		}
		if (c == null || (c.getIntValue("uid") != uid(user) && !given))
			return recv(NOT_FOUND, "优惠券不存在");
		JSONObject d = byId(deals, "id", c.getIntValue("aid"));
		String cardNo = c.getString("card_no");
		return recv(OK, row("id", c.getIntValue("id"), "seller_activity_id", d.getIntValue("id"),
				"img_url", image("deal-" + d.getIntValue("id")), "d2_img", image("qr-" + cardNo),
				"give_url", image("give-" + cardNo), "name", d.getString("name"),
				"star", d.getIntValue("star"), "card_no", cardNo,
				"start_date", d.getIntValue("start_date"), "end_date", d.getIntValue("end_date"),
				"content", d.getString("content"), "img_w", d.getIntValue("img_w"),
				"img_h", d.getIntValue("img_h"), "if_used", c.getIntValue("if_used")));
	}

	private JSONObject buyList(JSONObject user) {
		List<JSONObject> list = rows(exchanges, "uid", uid(user));
		sort(list, "dateline", true);
		JSONArray items = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (JSONObject e : list) {
			JSONObject g = byId(gifts, "id", e.getIntValue("gift_id"));
			// the screen shows dateline as it comes
			items.add(row("id", e.getIntValue("id"),
					"dateline", format.format(new Date(e.getIntValue("dateline") * 1000L)),
					"good_name", g.getString("title"), "price", e.getIntValue("price"),
					"name", e.getString("name"), "phone", e.getString("phone"),
					"province", e.getString("province"), "city", e.getString("city"),
					"county", e.getString("county"), "address", e.getString("address"),
					"title", g.getString("title"), "discribe", g.getString("discribe"),
					"express", g.getIntValue("express"), "img", image("gift-" + g.getIntValue("id"))));
		}
		return recv(OK, row("count", items.size(), "list", items));
	}

	private int unread(JSONObject user) {
		int n = 0;
		for (JSONObject m : rows(messages, "uid", uid(user)))
			if (m.getIntValue("read") == 0)
				n++;
		return n;
	}

	private JSONObject information(JSONObject user, Map<String, String> p) {
		List<JSONObject> list = rows(messages, "uid", uid(user));
		sort(list, "dateline", true);
		JSONArray items = new JSONArray();
		for (JSONObject m : page(list, p)) {
			String url = m.getString("url");
			items.add(row("id", m.getIntValue("id"), "title", m.getString("title"),
					"content", m.getString("content"), "source", m.getString("source"),
					"type", m.getIntValue("type"), "dateline", m.getIntValue("dateline"),
					"url", url == null ? null : image(url)));
		}
		JSONObject result = new JSONObject();
		// no list: no more pages
		if (!items.isEmpty())
			result.put("list", items);
		return recv(OK, result);
	}

	private JSONObject deleteMessages(JSONObject user, Map<String, String> p) {
		Set<String> ids = new HashSet<String>();
		Collections.addAll(ids, value(p, "id").split(","));
		int n = 0;
		for (JSONObject m : rows(messages, "uid", uid(user))) {
			if (ids.contains(String.valueOf(m.getIntValue("id")))) {
				messages.remove(m);
				n++;
			}
		}
		return recv(OK, "已删除" + n + "条消息");
	}

	private JSONObject giveList(JSONObject user, Map<String, String> p) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject g : rows(gives)) {
			if (g.getIntValue("from_uid") == uid(user) || g.getIntValue("to_uid") == uid(user))
				list.add(g);
		}
		sort(list, "gr_date", true);
		JSONArray items = new JSONArray();
		for (JSONObject g : page(list, p)) {
			JSONObject c = byId(cards, "id", g.getIntValue("card_id"));
			JSONObject d = byId(deals, "id", c.getIntValue("aid"));
			JSONObject to = byId(users, "uid", g.getIntValue("to_uid"));
			// type 0: given by the user, 1: received
			items.add(row("card_id", c.getIntValue("id"),
					"user_name_give", byId(users, "uid", g.getIntValue("from_uid")).getString("nickname"),
					"user_name_receive", to != null ? to.getString("nickname")
							: g.getIntValue("gtype") == 2 ? "微信好友" : "QQ好友",
					"act_name", d.getString("name"), "card_start", d.getIntValue("start_date"),
					"card_end", d.getIntValue("end_date"), "cost", d.getIntValue("cost"),
					"img_url", image("deal-" + d.getIntValue("id") + "-thumb"),
					"type", g.getIntValue("from_uid") == uid(user) ? 0 : 1,
					"gr_date", g.getIntValue("gr_date")));
		}
		JSONObject result = new JSONObject();
		// no list: no more pages
		if (!items.isEmpty())
			result.put("list", items);
		return recv(OK, result);
	}

	/** A page of the user's trips, newest first, older than stime when it is given. */
	private JSONObject trips(JSONObject user, Map<String, String> p) {
		int before = intParam(p, "stime", Integer.MAX_VALUE);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : rows(trips, "uid", uid(user)))
			if (t.getIntValue("stime") < before)
				list.add(t);
		sort(list, "stime", true);
		JSONArray items = new JSONArray();
		for (JSONObject t : list.subList(0, Math.min(PAGE_SIZE, list.size())))
			items.add(row("stime", t.getIntValue("stime"), "car_name", t.getString("car_name"),
					"mileage", t.getString("mileage"), "lat", t.getString("lat"), "lon", t.getString("lon"),
					"url", image("trip-" + t.getIntValue("id"))));
		JSONObject result = new JSONObject();
		// no list: no more pages
		if (!items.isEmpty())
			result.put("list", items);
		return recv(OK, result);
	}

	private JSONObject convert(JSONObject user, Map<String, String> p) {
		JSONObject d = byId(deals, "id", intParam(p, "aid", 0));
		if (d == null)
			return recv(NOT_FOUND, "优惠不存在");
		if (d.getIntValue("start_date") > now() || d.getIntValue("end_date") < now())
			return recv(BAD_REQUEST, "不在活动时间内");
		if (d.getIntValue("card_count") <= 0)
			return recv(BAD_REQUEST, "已售罄");
		if (user.getIntValue("gold") < d.getIntValue("score"))
			return recv(GOLD_LESS, "金币不足");
		user.put("gold", user.getIntValue("gold") - d.getIntValue("score"));
		d.put("card_count", d.getIntValue("card_count") - 1);
		d.put("sold", d.getIntValue("sold") + 1);
		String cardNo;
		do {
			cardNo = String.format("%03d%09d", d.getIntValue("id") % 1000, random.nextInt(1000000000));
		} while (byCardNo(cardNo) != null);
		cards.add(row("id", nextId(cards, "id"), "uid", uid(user), "aid", d.getIntValue("id"),
				"card_no", cardNo, "create_date", now(), "if_used", 0, "if_review", 0));
		return recv(OK, "兑换成功，优惠码：" + cardNo);
	}

	/** Gives a card to the user of that phone (or user name), or marks it shared with gtype. */
	private JSONObject give(JSONObject user, Map<String, String> p) {
		JSONObject c = byId(cards, "id", intParam(p, "id", 0));
		if (c == null || c.getIntValue("uid") != uid(user))
			return recv(NOT_FOUND, "优惠券不存在");
		if (c.getIntValue("if_used") == 1)
			return recv(BAD_REQUEST, "已使用的优惠券不能赠送");
		int gtype = intParam(p, "gtype", 0);
		JSONObject to = null;
		if (gtype == 0) {
			to = userByName(value(p, "phone"));
			if (to == null)
				return recv(NOT_FOUND, "未找到该用户");
			if (to == user)
				return recv(BAD_REQUEST, "不能赠送给自己");
			gtype = 1;
		}
		c.put("uid", uid(to));
		c.put("gtype", gtype);
		gives.add(row("card_id", c.getIntValue("id"), "from_uid", uid(user), "to_uid", uid(to),
				"gtype", gtype, "gr_date", now()));
		if (to != null) {
			String name = byId(deals, "id", c.getIntValue("aid")).getString("name");
			messages.add(row("id", nextId(messages, "id"), "uid", uid(to), "title", "收到好友赠送",
					"content", user.getString("nickname") + "赠送给您一张" + name + "优惠券",
					"source", "优惠券", "type", 2, "url", null, "read", 0, "dateline", now()));
		}
		return recv(OK, "赠送成功");
	}

	private JSONObject comment(JSONObject user, Map<String, String> p) throws UnsupportedEncodingException {
		JSONObject c = byId(cards, "id", intParam(p, "id", 0));
		if (c == null || c.getIntValue("uid") != uid(user))
			return recv(NOT_FOUND, "优惠券不存在");
		if (c.getIntValue("if_used") != 1)
			return recv(BAD_REQUEST, "优惠券使用后才能评论");
		if (c.getIntValue("if_review") == 1)
			return recv(BAD_REQUEST, "已经评论过了");
		int star = intParam(p, "star", 0);
		if (star < 1 || star > 5)
			return recv(BAD_REQUEST, "请评分");
		// the text comes encoded, as a value of the GET query the route becomes
		String content = URLDecoder.decode(value(p, "content"), "UTF-8");
		if (content.trim().length() == 0)
			return recv(BAD_REQUEST, "评论内容不能为空");
		String nickname = value(p, "nickname");
		if (nickname.length() == 0 || "null".equals(nickname))
			nickname = user.getString("nickname");
		comments.add(row("id", nextId(comments, "id"), "aid", c.getIntValue("aid"),
				"card_id", c.getIntValue("id"), "uid", uid(user), "nickname", nickname, "star", star,
				"content", content, "imageid", intParam(p, "imageid", 0), "dateline", now()));
		c.put("if_review", 1);
		return recv(OK, "评论成功");
	}

	private JSONObject scorePay(JSONObject user, Map<String, String> p) throws UnsupportedEncodingException {
		JSONObject g = byId(gifts, "id", intParam(p, "id", 0));
		if (g == null)
			return recv(NOT_FOUND, "礼品不存在");
		if (value(p, "name").length() == 0 || value(p, "phone").length() == 0
				|| value(p, "address").length() == 0)
			return recv(BAD_REQUEST, "请填写收货人、电话和地址");
		if (g.getIntValue("stock") <= 0)
			return recv(BAD_REQUEST, "礼品已兑完");
		int price = g.getIntValue("score") + g.getIntValue("express");
		if (user.getIntValue("gold") < price)
			return recv(GOLD_LESS, "金币不足");
		user.put("gold", user.getIntValue("gold") - price);
		g.put("stock", g.getIntValue("stock") - 1);
		exchanges.add(row("id", nextId(exchanges, "id"), "uid", uid(user), "gift_id", g.getIntValue("id"),
				"price", price, "name", URLDecoder.decode(value(p, "name"), "UTF-8"), "phone", value(p, "phone"),
				"province", place(p, "s_province"), "city", place(p, "s_city"), "county", place(p, "s_county"),
				"address", URLDecoder.decode(value(p, "address"), "UTF-8"),
				"backup", URLDecoder.decode(value(p, "backup"), "UTF-8"), "dateline", now()));
		return recv(OK, "兑换成功");
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * k=v pairs joined by '&', values raw: a piece without a key of its own belongs to the value
	 * before it (an address may hold '&').
	 */
	static Map<String, String> params(String text) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String last = null;
		for (String piece : text.split("&", -1)) {
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).matches("[\\w\\[\\]]+")) {
				last = piece.substring(0, eq);
				p.put(last, piece.substring(eq + 1));
			} else if (last != null) {
				p.put(last, p.get(last) + "&" + piece);
			}
		}
		return p;
	}

	static int intParam(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String value(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key);
	}

	// an unset spinner sends the text "null"
	private static String place(Map<String, String> p, String key) {
		return "null".equals(value(p, key)) ? "" : value(p, key);
	}

	static JSONObject recv(int code, Object result) {
		return row("code", code, "result", result);
	}

	static JSONObject row(Object... keysAndValues) {
		JSONObject r = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2)
			r.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return r;
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	String image(String name) {
		return imageBaseUrl + "/img/" + name + ".png";
	}

	private static int uid(JSONObject user) {
		return user == null ? 0 : user.getIntValue("uid");
	}

	private static List<JSONObject> rows(JSONArray table) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : table)
			list.add((JSONObject) o);
		return list;
	}

	private static List<JSONObject> rows(JSONArray table, String key, int value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : rows(table))
			if (r.getIntValue(key) == value)
				list.add(r);
		return list;
	}

	private static JSONObject byId(JSONArray table, String key, int id) {
		List<JSONObject> list = rows(table, key, id);
		return id == 0 || list.isEmpty() ? null : list.get(0);
	}

	private JSONObject byCardNo(String cardNo) {
		for (JSONObject c : rows(cards))
			if (cardNo.equals(c.getString("card_no")))
				return c;
		return null;
	}

	private static int nextId(JSONArray table, String key) {
		int max = 0;
		for (JSONObject r : rows(table))
			max = Math.max(max, r.getIntValue(key));
		return max + 1;
	}

	private static void sort(List<JSONObject> list, final String key, final boolean desc) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Integer.compare(a.getIntValue(key), b.getIntValue(key));
				return desc ? -c : c;
			}
		});
	}

	private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
		int from = (Math.max(intParam(p, "page", 1), 1) - 1) * PAGE_SIZE;
		if (from >= all.size())
			return new ArrayList<JSONObject>();
		return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
	}

	private static JSONArray array(List<JSONObject> list) {
		JSONArray a = new JSONArray();
		a.addAll(list);
		return a;
	}
}
