/*
 * Exposes the util.imageloader FileUtil under this package, passing url straight to its
 * constructor.
 */
package com.renvenix.golo4light.imageloader;

/**
 * 下载一张网络图片，同util.imageloader.FileUtil
 */
public class FileUtil extends com.renvenix.golo4light.util.imageloader.FileUtil {

	public FileUtil(String url) {
		super(url);
	}
}
