/*
 * Checks a remote JSON endpoint for a higher version code, downloads the package to a local update
 * folder, requires its signing certificates to match the running app's, and opens the system
 * installer on it. checkUpdate and downloadPackage each run on a new thread and report only by
 * posting message codes to updateHandler. The handler turns those codes into UpdateCallback calls
 * on the thread whose Looper was current when the manager was built. Those worker threads write
 * fields such as hasNewVersion, progress and UPDATE_DOWNURL, and the handler reads them.
 * downloadPackage uses the URL left by an earlier checkUpdate, or the default.
 */
package com.renvenix.golo4light.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import org.json.JSONObject;

public class UpdateManager {
	public static final String UPDATE_APKNAME = "golo4light.apk";
	public static final String UPDATE_SAVENAME = "life4zb.apk";
	/**
	 * Static and shared by all instances; each constructor call overwrites both through
	 * getCurVersion.
	 */
	public static String curVersion;
	public static int curVersionCode = 1;
	/**
	 * checkUpdate requests this string exactly as it stands; nothing is appended to it.
	 */
	public static String UPDATE_CHECKURL = "http://update.example/json/apkDown.action?appId=5&vision_no=";
	/**
	 * When true, a completed check that finds no higher version shows a toast with the current
	 * version code.
	 */
	public static boolean isMyCheck = false;
	private static final int UPDATE_CHECKCOMPLETED = 1; // 检测完成
	private static final int UPDATE_DOWNLOADING =2; 
	private static final int UPDATE_DOWNLOAD_ERROR =3; // 下载错误
	private static final int UPDATE_DOWNLOAD_COMPLETED =4; // 下载完成
	private static final int UPDATE_DOWNLOAD_CANCELED =5; // 下载取消

	/**
	 * Reset to false at the start of each checkUpdate and set to true only when the remote code is
	 * higher.
	 */
	private Boolean hasNewVersion;   //bool 字段
	private String newVersion,updateInfo = "";
	private int newVersionCode,progress;


	public interface UpdateCallback {
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence versionInfo);

		public void downloadProgressChanged(int progress);

		public void downloadCompleted(Boolean sucess, CharSequence errinfo);

		public void downloadCanceled();
	}

	public String UPDATE_DOWNURL = "http://apps.example/golo4light.apk";
	private String savefolder = CommData.ROOT + "update/";
	private Context ctx;
	private UpdateCallback callback;
	/**
	 * Polled once per loop iteration by the download thread and set by cancelDownload.
	 */
	private Boolean canceled;

	public UpdateManager(Context context, UpdateCallback updateCallback) {
		ctx = context;
		callback = updateCallback;
		canceled = false;

		File file = new File(savefolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		getCurVersion();
	}
	
	
	public String getNewVersionName() {
		return newVersion;
	}
	public String getUpdateInfo() {
		return updateInfo;
	}

	private void getCurVersion() {
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			curVersion = pInfo.versionName;
			curVersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
			// Fallback values used when the app's own package info cannot be read.
			curVersion = "1.1.1000";
			curVersionCode = 111000;
		}
	}

	public void checkUpdate() {
		hasNewVersion = false;
		new Thread() {
			@Override
			public void run() {
				String verjson;
				try {
					// 检测更新接口
					verjson = Utils.httpGet(UPDATE_CHECKURL);
					JSONObject rs = new JSONObject(verjson);
					// Requires "state" true and a "down_url" key. A missing "state" key makes
					// getBoolean throw, which the catch below logs before the check completes with
					// hasNewVersion false.
					if (rs.getBoolean("state") && rs.has("down_url")) {
						int remote_version = rs.getInt("vision_no");
						// Example: remote 112000 against local 111000 counts as newer. newVersion
						// then holds the code as text, not a version name.
						if (remote_version > curVersionCode) {
							hasNewVersion = true;
							newVersion = String.valueOf(remote_version);
							UPDATE_DOWNURL = rs.getString("down_url");
							if(rs.has("content")){
								updateInfo = rs.getString("content");
							}
						}else{
							// Posted before UPDATE_CHECKCOMPLETED only when the remote code is not
							// higher; the handler acts on it only when isMyCheck is set.
							updateHandler.sendEmptyMessage(1111);
						}
					}
					
				} catch (Exception e) {
					L.e("update",e.getMessage());
				}
				// Sent on every path, including after an exception, so the callback always hears
				// that the check finished.
				updateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
			}
		}.start();
	}

	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Same folder and file name that downloadPackage writes.
		intent.setDataAndType(Uri.fromFile(new File(savefolder, UPDATE_SAVENAME)), "application/vnd.android.package-archive");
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
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File ApkFile = new File(savefolder, UPDATE_SAVENAME);
					if (ApkFile.exists())
						ApkFile.delete();
					fos = new FileOutputStream(ApkFile);
					int count = 0;
					byte buf[] = new byte[512];
					boolean finished = false;

					do {
						int numread = is.read(buf);
						// the end of the stream (-1) adds nothing
						count += Math.max(numread, 0);
						// Float division before the cast, for example 51200 of 102400 bytes gives
						// 50. A progress message is posted for every 512-byte read.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOADING));						
						// read returns -1 at end of stream, and only then is finished set. A loop
						// ended by cancel leaves it false, so the file is neither verified nor
						// reported.
						if (numread <= 0) {
							finished = true;
							break;
						}
						fos.write(buf, 0, numread);
					} while (!canceled);// 点击取消就停止下载.
					
					if(canceled)
						updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
					
					// The stream is closed before the signature check so that the whole file is on
					// disk. The close in finally runs again after this one.
					fos.close();
					is.close();

					if (finished) {
						// A signature mismatch deletes the file and reports an error with a text
						// message instead of completion.
						if (hasSameSignature(ApkFile)) {
							// 下载完成通知安装
							updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
						} else {
							ApkFile.delete();
							updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, "安装包签名校验失败"));
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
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

	// 取消下载
	public void cancelDownload() {
		// Takes effect at the loop's next check, after the read in progress returns.
		canceled = true;
	}

	// 安装包签名需与当前应用签名一致
	private boolean hasSameSignature(File apk) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An archive that cannot be parsed, or that has no signatures, fails the check.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] ownSignatures = own.signatures;
			// Arrays.equals compares element by element in order, so the count, order and content
			// of the certificates must all match.
			return ownSignatures != null && Arrays.equals(ownSignatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CHECKCOMPLETED:
				// 通知调用者检测完成
				if (TextUtils.isEmpty(updateInfo)) {
					callback.checkUpdateCompleted(hasNewVersion, newVersion);
				} else {
					callback.checkUpdateCompleted(hasNewVersion, newVersion +","+ updateInfo);
				}
				break;
			case UPDATE_DOWNLOADING:
				callback.downloadProgressChanged(progress);
				break;
			case UPDATE_DOWNLOAD_ERROR:
				// String.valueOf gives "null" when obj is null, for example after an exception
				// with no message.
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
					// The toast shows curVersionCode, the numeric code rather than the version
					// name.
					Toast.makeText(ctx, "当前版本号为："+curVersionCode+"，无更新。", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
