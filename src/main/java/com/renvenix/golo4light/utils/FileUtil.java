/*
 * Writes a string to a file as UTF-8, replacing any old content and creating missing parent
 * folders. Write errors are only logged, so callers get no sign of failure.
 */
package com.renvenix.golo4light.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 把字符串以UTF-8写入文件（覆盖），需要时创建目录
	 */
	public static void writeStringToFile(File file, String content) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtil.addExceptionLog("FileUtil.writeStringToFile", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
