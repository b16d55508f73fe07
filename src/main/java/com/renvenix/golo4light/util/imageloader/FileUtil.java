/*
 * Keeps one image address and fetches it on demand through PicUtil, giving null when loading
 * fails.
 */
package com.renvenix.golo4light.util.imageloader;

import android.graphics.Bitmap;

import com.renvenix.golo4light.util.PicUtil;

/**
 * 下载一张网络图片
 */
public class FileUtil {
	private String url;

	public FileUtil(String url) {
		this.url = url;
	}

	/**
	 * 下载图片，失败返回null
	 */
	public Bitmap getbitmap() {
		return PicUtil.GetLocalOrNetBitmap(url);
	}
}
