package com.renvenix.golo4light.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片工具类
 */
public class PicUtil {

	/**
	 * 读取本地图片或下载网络图片（http/https地址），失败返回null
	 */
	public static Bitmap GetLocalOrNetBitmap(String path) {
		if (path == null) {
			return null;
		}
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			return BitmapFactory.decodeFile(path);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogUtil.addExceptionLog("PicUtil.GetLocalOrNetBitmap", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 保存图片（PNG）；bitmap为null时不保存
	 */
	public static void savePic(File file, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtil.addExceptionLog("PicUtil.savePic", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 缓存文件名：地址的MD5（32位小写十六进制）
	 */
	public static String getFileName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps a negative byte from sign-extending, so a byte of -1
				// prints as ff. The 16 MD5 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
