// Stands in for the outside server's database and business rules: sessions, accounts, the gas-station catalog,
// coupon cards, reviews, the gold ledger, uploads and the update config. Seeded from stubs/server/seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps all state in memory, built from the JSON seed with day offsets turned into epoch seconds
 * around load time, and answers calls through synchronized methods that return the answer data or
 * throw Refused with an envelope code and message. A session carries the verification flow
 * (getVer, then toVer, then addRegister, or newPwd with a status other than "1") and the uid that
 * login sets and user-bound calls check. Gold is a per-user ledger sum; sign and share add no
 * second record of their kind on one local day. Convert spends gold, takes stock and issues a card
 * that useCard, doGive and comment then advance.
 */
public class State {
	public static final int OK = 200;
	/** A rule refused the call; result holds the reason. */
	public static final int FAIL = 10001;
	/** The session has no logged-in user. */
	public static final int NOT_LOGGED_IN = 10002;
	/** Not enough gold for the exchange (the app opens its gold-shortage dialog). */
	public static final int GOLD_LESS = 10010;

	static final int SIGN_GOLD = 10;
	static final int SHARE_GOLD = 5;
	static final int PAGE_SIZE = 10;
	static final int DAY = 86400;

	// Gold ledger type/sourceid pairs; GoldDetailsAdapter draws icon (type 1: sourceid, 2: 7, 3: 7 + sourceid)
	static final int[] GOLD_SIGN = {1, 2};
	static final int[] GOLD_EXCHANGE = {1, 3};
	static final int[] GOLD_SHARE = {3, 3};

	/** A refused call: the envelope code and the message the app toasts. */
	public static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static class Session {
		String id;
		String uid;
		String mobile;
		int purpose;
		String code;
		boolean verified;
	}

	static class User {
		String uid, mobile, pwd, nickname, gender, head;
	}

	static class Seller {
		int id, areaId;
		String name, address, tel, banner, thumb;
		double la, lo;
	}

	static class Offer {
		int id, sellerId, gold, stock, sellCount;
		String name, worth, save, rebate, img, content;
		long start, end;
	}

	static class Card {
		int id, aid;
		String uid, cardNo, review, gtype;
		long getTime, usedTime;
		boolean used, given;
	}

	static class GoldRecord {
		int id, type, sourceid, score;
		String uid, source;
		long dateline;
	}

	static class Comment {
		int id, aid, cardId;
		String uid, nickname, head, content, star;
		long dateline;
	}

	private final String base;
	private final SecureRandom random = new SecureRandom();
	private final JSONObject city;
	private final JSONArray areas, adverts, games, schedules, explain;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<Integer, Seller> sellers = new LinkedHashMap<Integer, Seller>();
	private final Map<Integer, Offer> offers = new LinkedHashMap<Integer, Offer>();
	private final List<Card> cards = new ArrayList<Card>();
	private final List<GoldRecord> gold = new ArrayList<GoldRecord>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final List<Map<String, String>> upgradeLog = new ArrayList<Map<String, String>>();
	private final List<byte[]> images = new ArrayList<byte[]>();
	private final List<String> imageTypes = new ArrayList<String>();
	private int latestVersion;
	private String latestContent = "";
	private File apk;
	private int nextUid, nextCard, nextGold, nextComment;

	/** Loads the seed file into fresh state; base is the server's URL, put in front of every image and page. */
	State(File seedFile, String base) throws IOException {
		this.base = base;
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), "UTF-8"));
		long today = today();
		city = seed.getJSONObject("city");
		areas = seed.getJSONArray("areas");
		adverts = seed.getJSONArray("adverts");
		games = seed.getJSONArray("games");
		schedules = seed.getJSONArray("schedules");
		explain = seed.getJSONArray("explain");
		for (JSONObject o : objects(seed.getJSONArray("sellers"))) {
			Seller s = new Seller();
			s.id = o.getIntValue("id");
			s.areaId = o.getIntValue("area_id");
			s.name = o.getString("sellername");
			s.address = o.getString("address");
			s.tel = o.getString("tel");
			s.la = o.getDoubleValue("la");
			s.lo = o.getDoubleValue("lo");
			s.banner = img(o.getString("banner"));
			s.thumb = img(o.getString("thumb"));
			sellers.put(s.id, s);
		}
		for (JSONObject o : objects(seed.getJSONArray("offers"))) {
			Offer f = new Offer();
			f.id = o.getIntValue("id");
			f.sellerId = o.getIntValue("seller_id");
			f.name = o.getString("name");
			f.worth = o.getString("worth");
			f.save = o.getString("save");
			f.rebate = o.getString("rebate");
			f.gold = o.getIntValue("gold");
			f.stock = o.getIntValue("stock");
			f.sellCount = o.getIntValue("sell_count");
			f.start = today + o.getIntValue("start_day") * DAY;
			f.end = today + o.getIntValue("end_day") * DAY + DAY - 1;
			f.img = img(o.getString("img"));
			f.content = o.getString("content");
			offers.put(f.id, f);
		}
		for (JSONObject o : objects(seed.getJSONArray("users"))) {
			User u = new User();
			u.uid = o.getString("uid");
			u.mobile = o.getString("mobile");
			u.pwd = o.getString("pwd");
			u.nickname = o.getString("nickname");
			u.gender = o.getString("gender");
			u.head = img(o.getString("head"));
			users.put(u.uid, u);
			nextUid = Math.max(nextUid, Integer.parseInt(u.uid));
		}
		long now = now();
		for (JSONObject o : objects(seed.getJSONArray("cards"))) {
			Card c = new Card();
			c.id = o.getIntValue("id");
			c.uid = o.getString("uid");
			c.aid = o.getIntValue("aid");
			c.cardNo = o.getString("card_no");
			c.getTime = now + o.getIntValue("day") * DAY;
			c.used = o.getIntValue("used") == 1;
			c.usedTime = c.used ? now + o.getIntValue("used_day") * DAY : 0;
			c.review = o.getString("review");
			cards.add(c);
			nextCard = Math.max(nextCard, c.id);
		}
		for (JSONObject o : objects(seed.getJSONArray("gold_records"))) {
			addGold(o.getString("uid"), new int[] {o.getIntValue("type"), o.getIntValue("sourceid")},
					o.getString("source"), o.getIntValue("score"), now + o.getIntValue("day") * DAY);
		}
		for (JSONObject o : objects(seed.getJSONArray("comments"))) {
			Comment m = new Comment();
			m.id = ++nextComment;
			m.aid = o.getIntValue("aid");
			m.cardId = o.getIntValue("card_id");
			m.uid = o.getString("uid");
			m.nickname = o.getString("nickname");
			m.head = img(o.getString("head"));
			m.content = o.getString("content");
			m.star = o.getString("star");
			m.dateline = now + o.getIntValue("day") * DAY;
			comments.add(m);
		}
	}

	// ---------------------------------------------------------------- sessions and accounts

	/** The session with this id, or a new one when the id is null or unknown. */
	synchronized Session session(String id) {
		Session s = id == null ? null : sessions.get(id);
		if (s == null) {
			s = new Session();
			s.id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			sessions.put(s.id, s);
		}
		return s;
	}

	synchronized String getVer(Session s, String mobile, String status) {
		if (mobile == null || !mobile.matches("1\\d{10}"))
			throw new Refused(FAIL, "请输入正确的手机号码");
		int purpose = "1".equals(status) ? 1 : 0;
		User u = userByMobile(mobile);
		if (purpose == 0 && u != null)
			throw new Refused(FAIL, "该手机号已注册");
		if (purpose == 1 && u == null)
			throw new Refused(FAIL, "该手机号尚未注册");
		s.mobile = mobile;
		s.purpose = purpose;
		s.code = String.format("%06d", random.nextInt(1000000));
		s.verified = false;
		// There is no SMS here: the message carries the code
		return "验证码已发送，验证码为" + s.code;
	}

	synchronized String toVer(Session s, String ver) {
		if (s.code == null)
			throw new Refused(FAIL, "请先获取验证码");
		if (!s.code.equals(ver))
			throw new Refused(FAIL, "验证码错误");
		s.verified = true;
		return "验证成功";
	}

	synchronized String addRegister(Session s, String pwd) {
		if (!s.verified || s.purpose != 0)
			throw new Refused(FAIL, "请先验证手机号");
		if (userByMobile(s.mobile) != null)
			throw new Refused(FAIL, "该手机号已注册");
		if (pwd == null || pwd.length() < 6)
			throw new Refused(FAIL, "密码不能少于6位");
		User u = new User();
		u.uid = String.valueOf(++nextUid);
		u.mobile = s.mobile;
		u.pwd = pwd;
		u.nickname = "用户" + s.mobile.substring(7);
		u.gender = "";
		u.head = img("head_default");
		users.put(u.uid, u);
		s.code = null;
		s.verified = false;
		return "注册成功";
	}

	synchronized JSONObject login(Session s, String mobile, String pwd) {
		User u = userByMobile(mobile);
		if (u == null || !u.pwd.equals(pwd))
			throw new Refused(FAIL, "用户名或密码错误");
		s.uid = u.uid;
		return userJson(u);
	}

	synchronized String newPwd(Session s, String status, String pwd, String newpwd) {
		if (newpwd == null || newpwd.length() < 6)
			throw new Refused(FAIL, "新密码不能少于6位");
		User u;
		if ("1".equals(status)) {
			u = user(s);
			if (!u.pwd.equals(pwd))
				throw new Refused(FAIL, "原密码错误");
		} else {
			if (!s.verified || s.purpose != 1)
				throw new Refused(FAIL, "请先验证手机号");
			u = userByMobile(s.mobile);
			s.code = null;
			s.verified = false;
		}
		u.pwd = newpwd;
		return "密码修改成功";
	}

	synchronized String logout(Session s) {
		s.uid = null;
		return "退出成功";
	}

	synchronized JSONObject userInfo(Session s) {
		return userJson(user(s));
	}

	synchronized String updateUser(Session s, String nickname, String gender, String head) {
		User u = user(s);
		if (isEmpty(nickname) && isEmpty(gender) && isEmpty(head))
			throw new Refused(FAIL, "没有要修改的资料");
		if (!isEmpty(nickname))
			u.nickname = nickname;
		if (!isEmpty(gender))
			u.gender = gender;
		if (!isEmpty(head))
			u.head = head;
		return "修改成功";
	}

	synchronized String feedback(Session s, String content, String role, String ver) {
		if (isEmpty(content) || content.trim().length() == 0)
			throw new Refused(FAIL, "反馈内容不能为空");
		JSONObject f = new JSONObject();
		f.put("uid", s.uid);
		f.put("content", content);
		f.put("role", role);
		f.put("ver", ver);
		f.put("dateline", now());
		feedbacks.add(f);
		return "提交成功，感谢您的反馈";
	}

	/** The feedback received so far (what the operators would read). */
	public synchronized List<JSONObject> feedbacks() {
		return new ArrayList<JSONObject>(feedbacks);
	}

	// ---------------------------------------------------------------- gold

	synchronized String sign(Session s) {
		User u = user(s);
		if (goldToday(u.uid, GOLD_SIGN))
			throw new Refused(FAIL, "今天已签过到了");
		addGold(u.uid, GOLD_SIGN, "每日签到", SIGN_GOLD, now());
		return "签到成功，获得" + SIGN_GOLD + "金币";
	}

	synchronized String todaySign(Session s) {
		return goldToday(user(s).uid, GOLD_SIGN) ? "1" : "0";
	}

	synchronized String shareGold(Session s) {
		User u = user(s);
		// The app reports any refusal as a failed share, so a share after today's gold is answered
		// as the success it is, without gold
		if (goldToday(u.uid, GOLD_SHARE))
			return "分享成功，今天的分享金币已领取过";
		addGold(u.uid, GOLD_SHARE, "分享优惠", SHARE_GOLD, now());
		return "分享成功，获得" + SHARE_GOLD + "金币";
	}

	synchronized int myGold(Session s) {
		return balance(user(s).uid);
	}

	/**
	 * The user's ledger, newest first: num rows newer than maxtime or older than mintime (0 = no bound). No rows:
	 * an empty result, which the app reads as the end of the history.
	 */
	synchronized Object goldDetail(Session s, int num, long maxtime, long mintime) {
		User u = user(s);
		JSONArray out = new JSONArray();
		for (int i = gold.size() - 1; i >= 0 && out.size() < num; i--) {
			GoldRecord g = gold.get(i);
			if (g.uid.equals(u.uid) && inWindow(g.dateline, maxtime, mintime)) {
				JSONObject o = new JSONObject(true);
				o.put("id", String.valueOf(g.id));
				o.put("type", String.valueOf(g.type));
				o.put("sourceid", String.valueOf(g.sourceid));
				o.put("source", g.source);
				o.put("score", String.valueOf(g.score));
				o.put("dateline", String.valueOf(g.dateline));
				out.add(o);
			}
		}
		return out.isEmpty() ? "" : out;
	}

	synchronized JSONArray games() {
		JSONArray out = new JSONArray();
		for (JSONObject g : objects(games)) {
			JSONObject o = new JSONObject(true);
			o.put("id", g.getString("id"));
			o.put("name", g.getString("name"));
			o.put("imgurl", img(g.getString("img")));
			o.put("weburl", base + "/game.html?id=" + g.getString("id"));
			out.add(o);
		}
		return out;
	}

	// ---------------------------------------------------------------- catalog

	synchronized JSONObject adverts(String type) {
		JSONArray list = new JSONArray();
		for (JSONObject a : objects(adverts)) {
			if (a.getString("type").equals(type)) {
				JSONObject o = new JSONObject(true);
				o.put("id", a.getString("id"));
				o.put("title", a.getString("title"));
				o.put("imgurl", img(a.getString("img")));
				o.put("url", base + "/ad.html?id=" + a.getString("id"));
				list.add(o);
			}
		}
		JSONObject out = new JSONObject(true);
		out.put("count", list.size());
		out.put("list", list);
		return out;
	}

	synchronized JSONArray areaList(String cityid) {
		JSONArray out = new JSONArray();
		if (city.getString("id").equals(cityid)) {
			for (JSONObject a : objects(areas)) {
				JSONObject o = new JSONObject(true);
				o.put("id", a.getString("id"));
				o.put("name", a.getString("name"));
				out.add(o);
			}
		}
		return out;
	}

	/** Offers of an area (0 = all); order 0 nearest to la/lo, 1 best-selling, 2 best-rated, 3 biggest discount. */
	synchronized JSONArray allActivity(int areaId, int page, int num, final String la, final String lo, int order) {
		List<Offer> list = new ArrayList<Offer>();
		for (Offer f : offers.values()) {
			if (areaId == 0 || sellers.get(f.sellerId).areaId == areaId)
				list.add(f);
		}
		Comparator<Offer> by = null;
		if (order == 1) {
			by = new Comparator<Offer>() {
				public int compare(Offer a, Offer b) {
					return b.sellCount - a.sellCount;
				}
			};
		} else if (order == 2) {
			by = new Comparator<Offer>() {
				public int compare(Offer a, Offer b) {
					return Double.compare(stars(b.id), stars(a.id));
				}
			};
		} else if (order == 3) {
			by = new Comparator<Offer>() {
				public int compare(Offer a, Offer b) {
					return Double.compare(Double.parseDouble(a.rebate), Double.parseDouble(b.rebate));
				}
			};
		} else if (!isEmpty(la) && !isEmpty(lo)) {
			final double lat = Double.parseDouble(la), lng = Double.parseDouble(lo);
			by = new Comparator<Offer>() {
				public int compare(Offer a, Offer b) {
					Seller x = sellers.get(a.sellerId), y = sellers.get(b.sellerId);
					return Double.compare(distance(lat, lng, x.la, x.lo), distance(lat, lng, y.la, y.lo));
				}
			};
		}
		if (by != null)
			Collections.sort(list, by);
		return offersJson(page(list, page, num));
	}

	/** Offers whose name, seller name or seller address contain the keyword. */
	synchronized JSONArray search(String keyword) {
		List<Offer> list = new ArrayList<Offer>();
		if (!isEmpty(keyword) && keyword.trim().length() > 0) {
			String k = keyword.trim().toLowerCase();
			for (Offer f : offers.values()) {
				Seller s = sellers.get(f.sellerId);
				if (f.name.toLowerCase().contains(k) || s.name.toLowerCase().contains(k)
						|| s.address.toLowerCase().contains(k))
					list.add(f);
			}
		}
		return offersJson(list);
	}

	synchronized JSONObject sellers(int areaId, int page, int num) {
		List<Seller> list = new ArrayList<Seller>();
		for (Seller s : sellers.values()) {
			if (areaId == 0 || s.areaId == areaId)
				list.add(s);
		}
		JSONArray array = new JSONArray();
		for (Seller s : page(list, page, num))
			array.add(sellerJson(s));
		JSONObject out = new JSONObject(true);
		out.put("count", list.size());
		out.put("list", array);
		return out;
	}

	synchronized JSONObject seller(int id) {
		Seller s = sellers.get(id);
		if (s == null)
			throw new Refused(FAIL, "商家不存在");
		return sellerJson(s);
	}

	synchronized JSONArray sellerActivity(int sellerId, int page, int num) {
		List<Offer> list = new ArrayList<Offer>();
		for (Offer f : offers.values()) {
			if (f.sellerId == sellerId)
				list.add(f);
		}
		return offersJson(page(list, page, num));
	}

	/** Discount schedules of an area's stations; each id is the station's seller id. No rows: an empty result. */
	synchronized Object advanceActivity(int areaId, int page, int num) {
		long today = today();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : objects(schedules)) {
			Seller s = sellers.get(c.getIntValue("seller_id"));
			if (areaId != 0 && s.areaId != areaId)
				continue;
			JSONObject o = new JSONObject(true);
			o.put("id", String.valueOf(s.id));
			o.put("oil_name", c.getString("oil_name"));
			o.put("sellername", s.name);
			o.put("rebate", c.getString("rebate"));
			o.put("day", c.getString("day"));
			o.put("time", c.getString("time"));
			o.put("address", s.address);
			o.put("start_time", String.valueOf(today + c.getIntValue("start_day") * DAY));
			o.put("end_time", String.valueOf(today + c.getIntValue("end_day") * DAY + DAY - 1));
			o.put("img_urls", img(c.getString("img")));
			list.add(o);
		}
		List<JSONObject> rows = page(list, page, num);
		return rows.isEmpty() ? "" : new JSONArray(new ArrayList<Object>(rows));
	}

	synchronized String activityExplain(int aid) {
		return offer(aid).content;
	}

	/** The offer runs from start to end, in seconds, as its seller set it. */
	public synchronized void setOfferPeriod(int aid, long start, long end) {
		Offer f = offer(aid);
		f.start = start;
		f.end = end;
	}

	// ---------------------------------------------------------------- cards

	/**
	 * Exchanges gold for a card of the offer: checks stock and gold, issues a card with a new card_no. A guest
	 * gets no card, and the app, which checks its login after a 200 answer, sends the user to log in.
	 */
	synchronized JSONObject convert(Session s, int aid) {
		if (s.uid == null)
			return new JSONObject();
		User u = user(s);
		Offer f = offer(aid);
		long now = now();
		if (f.end < now)
			throw new Refused(FAIL, "该优惠活动已结束");
		if (f.stock <= 0)
			throw new Refused(FAIL, "该优惠券已兑换完");
		if (balance(u.uid) < f.gold)
			throw new Refused(GOLD_LESS, "金币不足，兑换需要" + f.gold + "金币");
		addGold(u.uid, GOLD_EXCHANGE, "兑换" + f.name, -f.gold, now);
		f.stock--;
		f.sellCount++;
		Card c = new Card();
		c.id = ++nextCard;
		c.uid = u.uid;
		c.aid = f.id;
		c.cardNo = newCardNo();
		c.getTime = now;
		c.review = "0";
		cards.add(c);
		JSONObject out = new JSONObject(true);
		out.put("id", String.valueOf(c.id));
		out.put("card_no", c.cardNo);
		return out;
	}

	/** The user's cards, newest first: used 1 = used or given, 0 = still held (and not ended before dateline). */
	synchronized JSONObject myCard(Session s, String used, long dateline, int page, int num) {
		User u = user(s);
		boolean wantUsed = "1".equals(used);
		List<Card> list = new ArrayList<Card>();
		for (int i = cards.size() - 1; i >= 0; i--) {
			Card c = cards.get(i);
			if (!c.uid.equals(u.uid) || (c.used || c.given) != wantUsed)
				continue;
			if (!wantUsed && dateline > 0 && offers.get(c.aid).end < dateline)
				continue;
			list.add(c);
		}
		JSONArray array = new JSONArray();
		for (Card c : page(list, page, num))
			array.add(cardJson(c));
		JSONObject out = new JSONObject(true);
		out.put("count", list.size());
		out.put("list", array);
		return out;
	}

	/** Gold balance, number and list of the user's held cards. */
	synchronized JSONObject harvest(Session s) {
		User u = user(s);
		JSONArray list = new JSONArray();
		for (int i = cards.size() - 1; i >= 0; i--) {
			Card c = cards.get(i);
			if (c.uid.equals(u.uid) && !c.used && !c.given)
				list.add(cardJson(c));
		}
		JSONObject out = new JSONObject(true);
		out.put("gold", String.valueOf(balance(u.uid)));
		out.put("cardnum", String.valueOf(list.size()));
		out.put("list", list);
		return out;
	}

	/** Marks the user's held card as given away (distributed "4"). */
	synchronized String doGive(Session s, int id, String gtype) {
		Card c = myCard(user(s), id);
		if (c.used || c.given)
			throw new Refused(FAIL, "该优惠券已使用或已赠送");
		c.given = true;
		c.gtype = gtype;
		return "赠送成功";
	}

	/** Reviews the offer of the user's used card; the card becomes reviewed. */
	synchronized String comment(Session s, int id, String content, String star) {
		User u = user(s);
		Card c = myCard(u, id);
		if (!c.used)
			throw new Refused(FAIL, "优惠券使用后才能评价");
		if ("1".equals(c.review))
			throw new Refused(FAIL, "您已经评价过了");
		if (isEmpty(content) || content.trim().length() == 0)
			throw new Refused(FAIL, "评价内容不能为空");
		double stars;
		try {
			stars = Double.parseDouble(star);
		} catch (RuntimeException e) {
			throw new Refused(FAIL, "请为商家打分");
		}
		if (stars <= 0 || stars > 5)
			throw new Refused(FAIL, "请为商家打分");
		Comment m = new Comment();
		m.id = ++nextComment;
		m.aid = c.aid;
		m.cardId = c.id;
		m.uid = u.uid;
		m.nickname = u.nickname;
		m.head = u.head;
		m.content = content;
		m.star = star;
		m.dateline = now();
		comments.add(m);
		c.review = "1";
		return "评价成功";
	}

	/** Reviews of an offer, newest first, paged by time like goldDetail. No rows: an empty result. */
	synchronized Object comments(int aid, int num, long maxtime, long mintime) {
		JSONArray out = new JSONArray();
		for (int i = comments.size() - 1; i >= 0 && out.size() < num; i--) {
			Comment m = comments.get(i);
			if (m.aid == aid && inWindow(m.dateline, maxtime, mintime)) {
				JSONObject o = new JSONObject(true);
				o.put("id", String.valueOf(m.id));
				o.put("aid", String.valueOf(m.aid));
				o.put("uid", m.uid);
				o.put("nickname", m.nickname);
				o.put("head", m.head);
				o.put("content", m.content);
				o.put("star", m.star);
				o.put("dateline", String.valueOf(m.dateline));
				out.add(o);
			}
		}
		return out.isEmpty() ? "" : out;
	}

	/** A station redeems the card: it becomes used. False when the card_no is unknown or the card is used or given. */
	public synchronized boolean useCard(String cardNo) {
		for (Card c : cards) {
			if (c.cardNo.equals(cardNo)) {
				if (c.used || c.given)
					return false;
				c.used = true;
				c.usedTime = now();
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- pages

	synchronized String explainPage() {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i < explain.size(); i++)
			b.append("<p>").append(esc(explain.getString(i))).append("</p>");
		return html(explain.getString(0), b.toString());
	}

	synchronized String sharePage(int aid) {
		Offer f = offers.get(aid);
		if (f == null)
			return html("优惠不存在", "");
		Seller s = sellers.get(f.sellerId);
		return html(f.name, "<img src=\"" + esc(f.img) + "\"><p>" + esc(s.name) + "</p><p>" + esc(s.address)
				+ "</p><p>价值" + esc(f.worth) + "元，" + esc(f.rebate) + "折</p><p>" + esc(f.content) + "</p>");
	}

	synchronized String giveCardPage(int id) {
		Card c = null;
		for (Card k : cards) {
			if (k.id == id)
				c = k;
		}
		if (c == null)
			return html("优惠券不存在", "");
		Offer f = offers.get(c.aid);
		return html(f.name, "<p>" + esc(sellers.get(f.sellerId).name) + "</p><p>券码：" + esc(c.cardNo)
				+ "</p><p>" + esc(f.content) + "</p>");
	}

	synchronized String advertPage(String id) {
		for (JSONObject a : objects(adverts)) {
			if (a.getString("id").equals(id))
				return html(a.getString("title"), "<img src=\"" + esc(img(a.getString("img"))) + "\"><p>"
						+ esc(a.getString("text")) + "</p>");
		}
		return html("广告不存在", "");
	}

	synchronized String gamePage(String id, String uid) {
		for (JSONObject g : objects(games)) {
			if (g.getString("id").equals(id))
				return html(g.getString("name"), "<p>uid: " + esc(uid) + "</p>");
		}
		return html("游戏不存在", "");
	}

	// ---------------------------------------------------------------- uploads, update, geocoder

	synchronized int addImage(byte[] data, String type) {
		images.add(data);
		imageTypes.add(type);
		return images.size();
	}

	synchronized byte[] image(int id) {
		return id >= 1 && id <= images.size() ? images.get(id - 1) : null;
	}

	synchronized String imageType(int id) {
		return imageTypes.get(id - 1);
	}

	/** The version the update check offers, its notes and the APK served at /apk/app.apk. */
	public synchronized void setLatestVersion(int versionCode, String content, File apk) {
		latestVersion = versionCode;
		latestContent = content;
		this.apk = apk;
	}

	synchronized File apk() {
		return apk;
	}

	synchronized JSONObject checkUpdate(String visionNo) {
		int current = 0;
		try {
			current = Integer.parseInt(visionNo);
		} catch (RuntimeException e) {
			// absent or empty: any configured version is newer
		}
		boolean newer = apk != null && latestVersion > current;
		JSONObject out = new JSONObject(true);
		// state: the check was answered; the app compares vision_no with its own version
		out.put("state", true);
		out.put("down_url", newer ? base + "/apk/app.apk" : "");
		out.put("vision_no", newer ? latestVersion : current);
		out.put("content", newer ? latestContent : "");
		return out;
	}

	synchronized void logUpgrade(Map<String, String> params) {
		upgradeLog.add(params);
	}

	/** Reverse geocoding: the area nearest to the point gives district and street. */
	synchronized JSONObject geocode(double lat, double lng) {
		JSONObject near = null;
		for (JSONObject a : objects(areas)) {
			if (near == null || distance(lat, lng, a.getDoubleValue("la"), a.getDoubleValue("lo"))
					< distance(lat, lng, near.getDoubleValue("la"), near.getDoubleValue("lo")))
				near = a;
		}
		JSONObject component = new JSONObject(true);
		component.put("province", city.getString("province"));
		component.put("city", city.getString("name"));
		component.put("district", near.getString("name"));
		component.put("street", near.getString("street"));
		component.put("street_number", "");
		JSONObject result = new JSONObject(true);
		result.put("formatted_address", city.getString("province") + city.getString("name") + near.getString("name")
				+ near.getString("street"));
		result.put("cityCode", city.getIntValue("id"));
		result.put("addressComponent", component);
		JSONObject out = new JSONObject(true);
		out.put("status", 0);
		out.put("result", result);
		return out;
	}

	// ---------------------------------------------------------------- helpers

	private User user(Session s) {
		User u = s.uid == null ? null : users.get(s.uid);
		if (u == null)
			throw new Refused(NOT_LOGGED_IN, "请先登录");
		return u;
	}

	private User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile))
				return u;
		}
		return null;
	}

	private Offer offer(int aid) {
		Offer f = offers.get(aid);
		if (f == null)
			throw new Refused(FAIL, "该优惠活动不存在");
		return f;
	}

	private Card myCard(User u, int id) {
		for (Card c : cards) {
			if (c.id == id && c.uid.equals(u.uid))
				return c;
		}
		throw new Refused(FAIL, "优惠券不存在");
	}

	private String newCardNo() {
		while (true) {
			String no = String.format("%012d", (random.nextLong() & Long.MAX_VALUE) % 1000000000000L);
			boolean taken = false;
			for (Card c : cards)
				taken |= c.cardNo.equals(no);
			if (!taken)
				return no;
		}
	}

	private void addGold(String uid, int[] kind, String source, int score, long dateline) {
		GoldRecord g = new GoldRecord();
		g.id = ++nextGold;
		g.uid = uid;
		g.type = kind[0];
		g.sourceid = kind[1];
		g.source = source;
		g.score = score;
		g.dateline = dateline;
		gold.add(g);
	}

	private int balance(String uid) {
		int sum = 0;
		for (GoldRecord g : gold) {
			if (g.uid.equals(uid))
				sum += g.score;
		}
		return sum;
	}

	private boolean goldToday(String uid, int[] kind) {
		String today = day(now());
		for (GoldRecord g : gold) {
			if (g.uid.equals(uid) && g.type == kind[0] && g.sourceid == kind[1] && day(g.dateline).equals(today))
				return true;
		}
		return false;
	}

	/** Average review star of an offer, 0 without reviews. */
	private double stars(int aid) {
		double sum = 0;
		int n = 0;
		for (Comment m : comments) {
			if (m.aid == aid) {
				sum += Double.parseDouble(m.star);
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	private JSONObject userJson(User u) {
		int saved = 0;
		for (Card c : cards) {
			if (c.uid.equals(u.uid) && c.used)
				saved += Integer.parseInt(offers.get(c.aid).save);
		}
		JSONObject o = new JSONObject(true);
		o.put("uid", u.uid);
		o.put("username", u.mobile);
		o.put("nickname", u.nickname);
		o.put("mobile", u.mobile);
		// stored as the app sends it (0 male, 1 female), answered as the profile shows it
		o.put("gender", "0".equals(u.gender) ? "男" : "1".equals(u.gender) ? "女" : u.gender);
		o.put("head", u.head);
		o.put("savetotal", String.valueOf(saved));
		return o;
	}

	private JSONObject sellerJson(Seller s) {
		JSONObject o = new JSONObject(true);
		o.put("id", String.valueOf(s.id));
		o.put("area_id", String.valueOf(s.areaId));
		o.put("sellername", s.name);
		o.put("address", s.address);
		o.put("tel", s.tel);
		o.put("la", String.valueOf(s.la));
		o.put("lo", String.valueOf(s.lo));
		o.put("banner_url", s.banner);
		o.put("thumbimg", s.thumb);
		return o;
	}

	private JSONArray offersJson(List<Offer> list) {
		JSONArray out = new JSONArray();
		for (Offer f : list) {
			JSONObject o = new JSONObject(true);
			o.put("id", String.valueOf(f.id));
			o.put("seller_id", String.valueOf(f.sellerId));
			o.put("seller_aid", String.valueOf(f.id));
			o.put("sellername", sellers.get(f.sellerId).name);
			o.put("name", f.name);
			o.put("worth", f.worth);
			o.put("save", f.save);
			o.put("save_total", String.valueOf(Integer.parseInt(f.save) * f.sellCount));
			o.put("rebate", f.rebate);
			o.put("gold", String.valueOf(f.gold));
			o.put("sell_count", String.valueOf(f.sellCount));
			o.put("start_time", String.valueOf(f.start));
			o.put("end_time", String.valueOf(f.end));
			o.put("img_urls", f.img);
			o.put("content", f.content);
			o.put("sellout", f.stock);
			out.add(o);
		}
		return out;
	}

	private JSONObject cardJson(Card c) {
		Offer f = offers.get(c.aid);
		JSONObject o = new JSONObject(true);
		o.put("id", String.valueOf(c.id));
		o.put("card_no", c.cardNo);
		o.put("seller_id", String.valueOf(f.sellerId));
		o.put("seller_aid", String.valueOf(f.id));
		o.put("sellername", sellers.get(f.sellerId).name);
		o.put("name", f.name);
		o.put("save", f.save);
		o.put("rebate", f.rebate);
		o.put("content", f.content);
		o.put("img_url", f.img);
		o.put("start_time", String.valueOf(f.start));
		o.put("end_time", String.valueOf(f.end));
		o.put("get_time", String.valueOf(c.getTime));
		o.put("used_time", String.valueOf(c.usedTime));
		o.put("review", c.review);
		o.put("distributed", c.given ? "4" : "0");
		return o;
	}

	private String img(String name) {
		return base + "/img/" + name + ".png";
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
	}

	static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static <T> List<T> page(List<T> list, int page, int num) {
		int from = (Math.max(page, 1) - 1) * num;
		if (from >= list.size())
			return new ArrayList<T>();
		return list.subList(from, Math.min(from + num, list.size()));
	}

	private static boolean inWindow(long t, long maxtime, long mintime) {
		return (maxtime <= 0 || t > maxtime) && (mintime <= 0 || t < mintime);
	}

	private static List<JSONObject> objects(JSONArray array) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.size(); i++)
			out.add(array.getJSONObject(i));
		return out;
	}

	static double distance(double la1, double lo1, double la2, double lo2) {
		double dla = Math.toRadians(la2 - la1), dlo = Math.toRadians(lo2 - lo1);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2))
				* Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	private static String day(long t) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(t * 1000));
	}
}
