/*
 * Stands in for the TCP server of the older screens, the one service.WebService talks to: frames of
 * util.ByteModel (size incl. the 8-byte header, action, index, UTF-8 body; big-endian), one thread
 * and one login per connection, the account actions and the ROUTE (1061) paths of the kabao
 * backend, answered from KabaoState. Every reply echoes the request's action and index.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class TcpServer {
	// code of a refused registration: the mobile is not valid, or it is taken
	static final int REGIST_BAD_MOBILE = 101;
	static final int REGIST_MOBILE_TAKEN = 102;
	// the read buffer size the server tells a client at login
	static final int BUFFER_SIZE = 8 * 1024;

	private final ServerSocket serverSocket;
	private final KabaoState state;
	private final List<Socket> sockets = new ArrayList<Socket>();
	private final Random random = new Random();
	/** The SMS codes sent, by mobile: what the user's phone receives. */
	public final Map<String, String> sms = new ConcurrentHashMap<String, String>();

	/** What one connection remembers: its login and the codes it was sent. */
	private static class Session {
		JSONObject user;
		String smsMobile, smsCode;
	}

	private TcpServer(ServerSocket serverSocket, KabaoState state) {
		this.serverSocket = serverSocket;
		this.state = state;
	}

	/** Loads stubs/server/kabao.json and listens on 127.0.0.1 (port 0 = any free port). */
	public static TcpServer start(int port, String imageBaseUrl) {
		try {
			final TcpServer server = new TcpServer(
					new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")),
					KabaoState.load(imageBaseUrl));
			Thread accept = new Thread(new Runnable() {
				@Override
				public void run() {
					server.accept();
				}
			}, "tcp-accept");
			accept.setDaemon(true);
			accept.start();
			return server;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (sockets) {
			for (Socket s : sockets) {
				try {
					s.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (sockets) {
				sockets.add(socket);
			}
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					serve(socket);
				}
			}, "tcp-connection");
			t.setDaemon(true);
			t.start();
		}
	}

	/** Reads frames and answers each until the client goes away. */
	private void serve(Socket socket) {
		Session session = new Session();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				int size = in.readShort();
				short action = in.readShort();
				int index = in.readInt();
				if (size < 8)
					break;
				byte[] body = new byte[size - 8];
				in.readFully(body);
				String reply;
				synchronized (state) {
					reply = JSON.toJSONString(answer(session, action, new String(body, "UTF-8")),
							SerializerFeature.WriteMapNullValue);
				}
				byte[] bytes = reply.getBytes("UTF-8");
				out.writeShort(8 + bytes.length);
				out.writeShort(action);
				out.writeInt(index);
				out.write(bytes);
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
			synchronized (sockets) {
				sockets.remove(socket);
			}
		}
	}

	private JSONObject answer(Session session, short action, String body) throws UnsupportedEncodingException {
		Map<String, String> p = KabaoState.params(body);
		switch (action) {
		case 1000: // LOGIN, its password URL-encoded
			JSONObject user = state.userByLogin(p.get("login_key"), URLDecoder.decode(KabaoState.value(p, "password"), "UTF-8"));
			if (user == null) {
				JSONObject r = fail("用户名或密码错误");
				r.put("uid", 0);
				return r;
			}
			session.user = user;
			return KabaoState.row("status", true, "uid", user.getIntValue("uid"), "buffersize", BUFFER_SIZE,
					"token", state.token(user), "user_name", user.getString("username"),
					"nick_name", user.getString("nickname"), "mobile", user.getString("mobile"),
					"sex", user.getString("gender"));
		case 2024: // LOGIN_THIRD_PARTY: the account bound to a third-party openid
			JSONObject bound = state.userByOpenid(p.get("openid"));
			if (bound == null)
				return fail("该账号未绑定");
			return KabaoState.row("status", true, "username", bound.getString("username"),
					"passwordm", bound.getString("password"));
		case 1001: // REGIST_CHECK_CODE: a captcha image for the mobile
			String mobile = KabaoState.value(p, "req_info");
			if (!mobile.matches("1\\d{10}") || state.taken(mobile, null))
				return fail("手机号不合法或已注册");
			return KabaoState.row("status", true, "verifycode", state.image("captcha-" + code()));
		case 2013: // REGIST
			return regist(KabaoState.value(p, "mobile"), URLDecoder.decode(KabaoState.value(p, "password"), "UTF-8"),
					URLDecoder.decode(KabaoState.value(p, "nick_name"), "UTF-8"));
		case 2011: // FIX_MY_INFO, its values URL-encoded
			for (Map.Entry<String, String> e : p.entrySet())
				e.setValue(URLDecoder.decode(e.getValue(), "UTF-8"));
			return fixMyInfo(session, p);
		case 1008: // GET_USER_TOKEN, its password URL-encoded
			JSONObject owner = state.userByLogin(p.get("login_key"), URLDecoder.decode(KabaoState.value(p, "password"), "UTF-8"));
			if (owner == null)
				return fail("用户名或密码错误");
			return KabaoState.row("status", true, "token", state.token(owner));
		case 9996: // LOGOUT
			session.user = null;
			return KabaoState.row("status", true);
		case 9998: // LINE_CHECK
			return KabaoState.row("status", true);
		case 1061: // ROUTE
			if (!"kabao".equals(p.get("serversname")) || p.get("query") == null)
				return fail("未知的服务");
			return KabaoState.row("status", true,
					"recv", state.route(session.user, URLDecoder.decode(p.get("query"), "UTF-8")));
		default:
			return fail("未知的请求：" + action);
		}
	}

	private JSONObject regist(String mobile, String password, String nickname) {
		if (!mobile.matches("1\\d{10}") || password.length() == 0) {
			JSONObject r = fail("手机号或密码不合法");
			r.put("code", REGIST_BAD_MOBILE);
			return r;
		}
		if (state.taken(mobile, null)) {
			JSONObject r = fail("该手机号已注册");
			r.put("code", REGIST_MOBILE_TAKEN);
			return r;
		}
		return KabaoState.row("status", true, "uid", state.addUser(mobile, password, nickname).getIntValue("uid"));
	}

	/**
	 * Checks login_key and password (the old one for a password change), then changes one thing:
	 * newpassword, username, nickname, mobile with vcode, or gender. A mobile without vcode asks
	 * for an SMS code; there is no SMS here, so the reply carries it.
	 */
	private JSONObject fixMyInfo(Session session, Map<String, String> p) {
		JSONObject user = state.userByLogin(p.get("login_key"), p.get("password"));
		if (user == null)
			return fail("用户名或密码错误");
		if (p.containsKey("newpassword")) {
			if (KabaoState.value(p, "newpassword").length() == 0)
				return fail("新密码不能为空");
			user.put("password", p.get("newpassword"));
		} else if (p.containsKey("username")) {
			String name = KabaoState.value(p, "username");
			if (name.length() == 0 || state.taken(name, user))
				return fail("用户名已被使用");
			user.put("username", name);
		} else if (p.containsKey("nickname")) {
			user.put("nickname", p.get("nickname"));
		} else if (p.containsKey("mobile")) {
			String mobile = KabaoState.value(p, "mobile");
			if (!mobile.matches("1\\d{10}") || state.taken(mobile, user))
				return fail("手机号不合法或已被使用");
			if (!p.containsKey("vcode")) {
				session.smsMobile = mobile;
				session.smsCode = code();
				sms.put(mobile, session.smsCode);
				return KabaoState.row("status", true, "vcode", session.smsCode,
						"msg", "验证码：" + session.smsCode);
			}
			if (!mobile.equals(session.smsMobile) || !p.get("vcode").equals(session.smsCode))
				return fail("验证码错误");
			session.smsCode = null;
			user.put("mobile", mobile);
		} else if ("0".equals(p.get("gender")) || "1".equals(p.get("gender"))) {
			user.put("gender", p.get("gender"));
		} else {
			return fail("没有要修改的内容");
		}
		return KabaoState.row("status", true);
	}

	private String code() {
		return String.valueOf(1000 + random.nextInt(9000));
	}

	private static JSONObject fail(String msg) {
		return KabaoState.row("status", false, "msg", msg);
	}
}
