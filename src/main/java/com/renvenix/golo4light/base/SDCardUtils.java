/*
 * Returns the primary external storage directory exactly as Environment reports it.
 */
package com.renvenix.golo4light.base;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具类
 */
public class SDCardUtils {

	/**
	 * SD卡根目录
	 */
	public static File getSdCardPath() {
		return Environment.getExternalStorageDirectory();
	}
}
