/*
 * Checks a server for a newer build, downloads the APK into a folder under CommData.ROOT, verifies
 * its signature and hands it to the system installer. checkUpdate and downloadPackage each run on
 * a new thread. They report only by posting codes to updateHandler, which relays them to the
 * UpdateCallback. The expected order is checkUpdate, then downloadPackage once a newer version is
 * reported, then update after downloadCompleted(true). The version code and check URL are static,
 * so every instance shares them.
 */
package com.renvenix.golo4light.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class UpdateManager {
	private static final int UPDATE_CHECKCOMPLETED = 1;
	private static final int UPDATE_DOWNLOADING = 2;
	private static final int UPDATE_DOWNLOAD_ERROR = 3;
	private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
	private static final int UPDATE_DOWNLOAD_CANCELED = 5;

	/**
	 * The save and install names are equal, so update opens the same file that downloadPackage
	 * wrote.
	 */
	public static final String UPDATE_SAVENAME = "life4zb.apk";
	public static final String UPDATE_APKNAME = "life4zb.apk";
	public static int curVersionCode = 1;
	public static String curVersion;
	/**
	 * This value, ending in an empty vision_no, is only used if the package lookup fails. On
	 * success getCurVersion replaces it with UPDATE_CHECKURL_APP, a URL without that parameter.
	 */
	public static String UPDATE_CHECKURL = "http://manage.app.example/json/apkDown.action?appId=5&vision_no=";
	public static String UPDATE_CHECKURL_APP = "http://manage.app.example/json/apkDown.action?appId=5";
	/**
	 * Replaced by the down_url from a successful check; downloadPackage reads whatever value is
	 * current.
	 */
	public String UPDATE_DOWNURL = "http://192.168.1.90/golo/golo4light.apk";
	private Context ctx;
	private UpdateCallback callback;
	private Boolean canceled;
	private String savefolder = CommData.ROOT + "update/";
	private int progress;
	private Boolean hasNewVersion;
	private String newVersion;
	private int newVersionCode;
	private String updateInfo;
	
	/**
	 * Only when true does a check that finds no newer version also show a toast with the current
	 * code.
	 */
	public static boolean isMyCheck = false;

	public String getNewVersionName() {
		return newVersion;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public UpdateManager(Context context, UpdateCallback callback) {
		this.ctx = context;
		this.callback = callback;
		canceled = false;
		File apkPath = new File(savefolder);
		if (!apkPath.exists()) {
			apkPath.mkdirs();
		}
		// Runs in the constructor so curVersionCode is set before checkUpdate compares against it.
		getCurVersion();
	}

	private void getCurVersion() {
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			curVersion = info.versionName;
			curVersionCode = info.versionCode;
			UPDATE_CHECKURL = UPDATE_CHECKURL_APP;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
			curVersion = "1.1.1000";
			curVersionCode =111000;
		}
	}

	public void checkUpdate() {
		// Reset before the thread starts, so a failed or refused check reports false.
		hasNewVersion = false;
		new Thread() {
			@Override
			public void run() {
				try {
					// 检查新版
					String verjson = HttpUtil.httpGet(UPDATE_CHECKURL);
					JSONObject rs = new JSONObject(verjson);
					// Both state true and a down_url are required; otherwise neither the update
					// fields nor the 1111 code are set, yet UPDATE_CHECKCOMPLETED still follows.
					if (rs.getBoolean("state")&&rs.has("down_url")) {
						int remote_version = rs.getInt("vision_no");
						// Integer comparison against the installed versionCode: remote 112000
						// against local 111000 counts as newer, while an equal code does not.
						if (remote_version > curVersionCode) {
							hasNewVersion = true;
							newVersion = String.valueOf(remote_version);
							UPDATE_DOWNURL = rs.getString("down_url");
							updateInfo = rs.getString("content");
						}else{
							updateHandler.sendEmptyMessage(1111);
						}
					}
				} catch (Exception e) {
					LogUtil.addExceptionLog("update11112222", e);
				}
				// Posted after every outcome, including exceptions, so the callback always hears
				// the check end; a 1111 posted above arrives first.
				updateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
			}
		}.start();
	}

	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(new File(savefolder, UPDATE_APKNAME)),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	public void downloadPackage() {
		canceled = false;
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(UPDATE_DOWNURL);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();
					File apkfile = new File(savefolder, UPDATE_SAVENAME);
					if (apkfile.exists()) {
						apkfile.delete();
					}
					fos = new FileOutputStream(apkfile);
					int count = 0;
					byte buf[] = new byte[512];
					boolean completed = false;
					do {
						// 读取文件
						int numread = is.read(buf);
						count += numread;
						// 计算文件下载进度
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						updateHandler.sendMessage(updateHandler
								.obtainMessage(UPDATE_DOWNLOADING));
						if (numread <= 0) {
							completed = true;
							break;
						}
						fos.write(buf, 0, numread);
					} while (!canceled);// 点击取消就停止下载.
					if (canceled) {
						updateHandler
								.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
					}
					fos.close();
					is.close();
					// A canceled download leaves completed false, so it is neither verified nor
					// reported as complete.
					if (completed) {
						// 校验安装包的包名与签名是否与当前应用一致
						if (isSignedLikeInstalled(apkfile)) {
							updateHandler
									.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
						} else {
							apkfile.delete();
							updateHandler.sendMessage(updateHandler.obtainMessage(
									UPDATE_DOWNLOAD_ERROR, "安装包签名校验失败"));
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	public void cancelDownload() {
		canceled = true;
	}

	private boolean isSignedLikeInstalled(File apkfile) {
		PackageManager manager = ctx.getPackageManager();
		PackageInfo archive = manager.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// The archive must parse, carry at least one signature and have exactly this app's package
		// name.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !ctx.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = manager.getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// The signatures are compared as sets, so their order is ignored, while the full set
			// must match that of the installed app.
			return new HashSet<Object>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Object>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Constructed with no Looper argument, so it binds to the Looper of the thread running the
	 * constructor, and every callback runs on that thread.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CHECKCOMPLETED:
				// newVersion and updateInfo are joined even when no update was found; they then
				// hold values from an earlier check by this instance, or null.
				callback.checkUpdateCompleted(hasNewVersion, newVersion + ","
						+ updateInfo);
				break;
			case UPDATE_DOWNLOADING:
				callback.downloadProgressChanged(progress);
				break;
			case UPDATE_DOWNLOAD_ERROR:
				callback.downloadCompleted(false, String.valueOf(msg.obj));
				break;
			case UPDATE_DOWNLOAD_COMPLETED:
				callback.downloadCompleted(true, "");
				break;
			case UPDATE_DOWNLOAD_CANCELED:
				callback.downloadCanceled();
				break;
			case 1111:
				if(isMyCheck){
					Toast.makeText(ctx, "当前版本号为："+curVersionCode+"，无更新。", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	public interface UpdateCallback {
		public void checkUpdateCompleted(Boolean hasUpdate,
				CharSequence updateInfo);

		public void downloadProgressChanged(int progress);

		public void downloadCompleted(Boolean sucess, CharSequence error);

		public void downloadCanceled();
	}
}
