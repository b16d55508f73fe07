/*
 * Builds the storage locations for log, crash and other output folders, and holds the date
 * patterns used to name and stamp log entries. getPublicDir joins the SD card path from PathUtils
 * with the shared root, then adds a recognised subdirectory name, or "Log" for anything else.
 * Format only groups pattern strings.
 */
package com.renvenix.golo4light.base.config;

import com.renvenix.golo4light.base.PathUtils;

import java.io.File;

/**
 * 配置
 *
 */
public class Config {

	public static final int PRINT_LOCAL_MAX_COUNT = 24;

	/** Crash日志文件的目录 */
	public static String DIR_CRASH = File.separator + "Crash";
	/** 普通日志文件的目录 */
	public static String DIR_LOG = File.separator + "Log";
	/** 普通日志文件的后缀名 */
	public static String FILE_NAME_EXTENSION_LOG = ".log";
	/** 所有配置文件存放的目录 */
	public static String DIR_PUBLLIC_ROOT = PathUtils.basePath;

	/** 下载mp3出错日志存放文件的子目录 */
	public static String DIR_DOWNLOAD_MP3_ERROR = File.separator + "DOWNLOAD_MP3_ERROR";
	/** 系统日志文件的子目录 */
	public static String DIR_SYSTEM = File.separator + "SystemLog";

	/** 已知子目录返回对应目录，未知的返回Log目录 */
	public static File getPublicDir(String dirName) {
		File publicDir = new File(PathUtils.getSdCardPath() + DIR_PUBLLIC_ROOT);
		// Asking for the root itself returns the root. Otherwise the name is matched against the
		// known constants, each of which starts with File.separator, so "/Crash" gives root/Crash.
		if (!DIR_PUBLLIC_ROOT.equals(dirName)) {
			if (DIR_LOG.equals(dirName) || DIR_CRASH.equals(dirName) || DIR_LOG.equals(dirName) || DIR_DOWNLOAD_MP3_ERROR.equals(dirName) || DIR_SYSTEM.equals(dirName)) {
				File file = new File(PathUtils.getSdCardPath() + DIR_PUBLLIC_ROOT, dirName);
				return file;
			} else {
				// An unrecognised name such as "/Temp" lands in root/Log, the same folder that
				// DIR_LOG gives.
				File file = new File(PathUtils.getSdCardPath() + DIR_PUBLLIC_ROOT, "Log");
				return file;
			}
		}
		return publicDir;
	}

	public static class Format {
		/** 日志存放的文件名 使用的时间格式 */
		public static final String LOG_FILE_NAME_DATE_FORMAT = "yyyyMMdd-HH";
		/** 系统时间后缀格式 */
		public static final String TRACE_LOG_FORMAT = "yyyyMMddHHmmss";
		/** 每条日志消息前面的时间格式 */
		public static final String LOG_MSG_DATE_FORMAT = "MM-dd HH:mm:ss.SSS";

		/** 精确到毫秒的时间格式 */
		public static final String YEAR_MOUTH_DAY_HOUR_MINUTE_SECOND_MILLISECOND = "yyyy-MM-dd HH:mm:ss.SSS";
		/** 精确到秒的时间格式 */
		public static final String YEAR_MOUTH_DAY_HOUR_MINUTE_SECOND = "yyyy-MM-dd HH:mm:ss";
		/** 注册时,"生日" 使用的时间格式 */
		public static final String REGISTER_DATE_FORMAT = "yyyy/MM/dd";

		/** Crash log 的文件 名的时间格式 */
		public static final String CRASH_FILE_NAME_DATE_FORMAT = "yyyyMMdd-HHmmss-SSS";
	}


}
