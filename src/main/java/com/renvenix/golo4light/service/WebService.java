package com.renvenix.golo4light.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.renvenix.golo4light.listener.WebServiceListener;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.ByteUtil;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.LogUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Holds the TCP connection of the older screens to CommData.socketUrl:socketPort. Requests are
 * written one after another on a background thread, which connects first when there is no
 * connection; a reader thread turns every received frame into a ByteModel and hands it to the
 * shown screen on the main thread.
 */
public class WebService extends Service {
	private static WebService instance;
	/**
	 * The shown screen: BaseActivity sets it on resume and clears it on pause (main thread only).
	 */
	public static WebServiceListener listener;
	// Heartbeat period, ms
	private static final long LINE_CHECK_PERIOD = 30 * 1000;

	private Handler handler;
	private ExecutorService sender;
	private Timer timer;
	private Socket socket;
	private OutputStream out;
	// Password of the last login request, stored in CommData when the login succeeds
	private String password;

	/**
	 * Null when the service is not running.
	 */
	public static WebService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "WebService-send");
				t.setDaemon(true);
				return t;
			}
		});
		connect();
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendInfo(CommAction.LINE_CHECK, new byte[0], 0);
			}
		}, LINE_CHECK_PERIOD, LINE_CHECK_PERIOD);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		timer.cancel();
		sender.shutdownNow();
		close();
	}

	public void login(String user, String password) {
		this.password = password;
		try {
			sendInfo(CommAction.LOGIN, "login_key=" + user + "&password=" + URLEncoder.encode(password, "UTF-8"), 0);
		} catch (UnsupportedEncodingException e) {
			LogUtil.addExceptionLog("WebService.login", e);
		}
	}

	/**
	 * Third-party login: the reply carries the user name and password for a normal login.
	 */
	public void login(String openid) {
		sendInfo(CommAction.LOGIN_THIRD_PARTY, "openid=" + openid, 0);
	}

	/**
	 * Called by GoloWebStateReceiver: when a network is up again, a new connection replaces the
	 * old one.
	 */
	public void onWebStateSwitch(Intent intent) {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			connect();
		}
	}

	public void sendInfo(final short action, final byte[] body, final int index) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (WebService.this) {
						if (out == null) {
							open();
						}
						out.write(ByteUtil.getFrame(action, body, index));
						out.flush();
					}
				} catch (IOException e) {
					LogUtil.addExceptionLog("WebService.sendInfo", e);
					close();
				}
			}
		});
	}

	private void sendInfo(short action, String body, int index) {
		try {
			sendInfo(action, body.getBytes("UTF-8"), index);
		} catch (UnsupportedEncodingException e) {
			LogUtil.addExceptionLog("WebService.sendInfo", e);
		}
	}

	private void connect() {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					open();
				} catch (IOException e) {
					LogUtil.addExceptionLog("WebService.connect", e);
					close();
				}
			}
		});
	}

	/**
	 * Opens a new connection with its reader; a user logged in before is logged in again on it.
	 */
	private synchronized void open() throws IOException {
		close();
		final Socket s = new Socket(CommData.socketUrl, CommData.socketPort);
		socket = s;
		out = s.getOutputStream();
		Thread reader = new Thread("WebService-read") {
			@Override
			public void run() {
				read(s);
			}
		};
		reader.setDaemon(true);
		reader.start();
		if (CommData.isLogin) {
			password = CommData.PASSWORD;
			out.write(ByteUtil.getFrame(CommAction.LOGIN, ("login_key=" + CommData.USERNAME
					+ "&password=" + URLEncoder.encode(CommData.PASSWORD, "UTF-8")).getBytes("UTF-8"), 0));
		}
	}

	private synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LogUtil.addExceptionLog("WebService.close", e);
			}
		}
		socket = null;
		out = null;
	}

	/**
	 * Reads frames until the connection ends; the next request then connects again.
	 */
	private void read(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				short size = in.readShort();
				byte[] buf = new byte[size];
				buf[0] = (byte) (size >> 8);
				buf[1] = (byte) size;
				in.readFully(buf, 2, size - 2);
				final ByteModel byteModel = new ByteModel(buf);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onAccept(byteModel);
					}
				});
			}
		} catch (IOException e) {
			LogUtil.println("WebService", "connection ended: " + e);
		}
		synchronized (this) {
			if (socket == s) {
				close();
			}
		}
	}

	/**
	 * Main thread: keeps the login state in CommData, then hands the frame to the shown screen.
	 */
	private void onAccept(ByteModel byteModel) {
		if (byteModel.getAction() == CommAction.LOGIN && byteModel.getJSON4Int("uid", 0) > 0) {
			CommData.UID = byteModel.getJSON4Int("uid", 0);
			CommData.TOCKEN = byteModel.getJSON4String("token", null);
			CommData.USERNAME = byteModel.getJSON4String("user_name", CommData.USERNAME);
			CommData.NICKNAME = byteModel.getJSON4String("nick_name", null);
			CommData.PHONE = byteModel.getJSON4String("mobile", null);
			String sex = byteModel.getJSON4String("sex", null);
			CommData.SEX = sex == null ? null : ("0".equals(sex) ? "女" : "男");
			if (password != null) {
				CommData.PASSWORD = password;
			}
			CommData.buffersize = byteModel.getJSON4Int("buffersize", CommData.buffersize);
			CommData.isLogin = true;
		} else if (byteModel.getAction() == CommAction.GET_USER_TOKEN && byteModel.getStatus()) {
			CommData.TOCKEN = byteModel.getJSON4String("token", CommData.TOCKEN);
		} else if (byteModel.getAction() == CommAction.LOGOUT) {
			CommData.isLogin = false;
			CommData.UID = 0;
		}
		if (listener != null) {
			listener.onAccept(byteModel);
		}
	}
}
