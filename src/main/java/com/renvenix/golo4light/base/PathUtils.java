/*
 * Builds the app's storage locations on the SD card from the root that SDCardUtils returns. Every
 * getter except getSdCardPath and getApkFile goes through getBasePath, which creates the base
 * folder if absent. It then appends a subfolder or file name and creates that too, returning
 * either the path string with a trailing separator or the File. The file getters create an empty
 * file when none exists and print any IOException, returning the File either way.
 */
package com.renvenix.golo4light.base;

import java.io.File;
import java.io.IOException;

public class PathUtils
{
	/**
	 * Public and non-final, so reassigning it moves every path built afterwards; it begins with a
	 * slash because it is appended straight to the SD root.
	 */
	public static String basePath = "/golo4light";

	/**
	 * 得到SD卡的根目录
	 * 
	 * @return File
	 */
	public static File getSdCardPath()
	{
		// Delegates to SDCardUtils; every other location in this class is built from this root.
		return SDCardUtils.getSdCardPath();
	}

	/**
	 * 取得应用程序的根目录
	 * 
	 * @return String
	 */
	public static String getBasePath()
	{
		File file;
		// The File is turned into its path text by concatenation; the trailing separator lets
		// callers append a name directly, so a root R gives R/golo4light/.
		String listenPath = getSdCardPath() + basePath + File.separator;
		file = new File(listenPath);

		// mkdirs also creates missing parents, so this works on a first run when nothing exists
		// yet.
		if (!file.exists())
			file.mkdirs();

		return listenPath;
	}

	/**
	 * 取得fileInfors文件目录
	 * 
	 * @return String
	 */
	public static String getXmlPath()
	{
		File file;
		// Calling getBasePath first ensures the base folder exists; each subfolder getter repeats
		// this pattern with its own name.
		String listenPath = getBasePath() + "fileInfors" + File.separator;
		file = new File(listenPath);

		if (!file.exists())
			file.mkdirs();

		return listenPath;
	}

	/**
	 * 取得formats文件目录
	 * 
	 * @return String
	 */
	public static String getFormatsPath()
	{
		File file;
		String listenPath = getBasePath() + "formats" + File.separator;
		file = new File(listenPath);

		if (!file.exists())
			file.mkdirs();

		return listenPath;
	}

	/**
	 * 取得存储聊天内容的文件目录
	 * 
	 * @return String
	 */
	public static String getChatFilesPath()
	{
		File file;
		String listenPath = getBasePath() + "chat" + File.separator;
		file = new File(listenPath);

		if (!file.exists())
			file.mkdirs();

		return listenPath;
	}

	/**
	 * 取得存储声音内容的文件目录
	 * 
	 * @return String
	 */
	public static String getSoundPath()
	{
		File file;
		String listenPath = getBasePath() + "sound" + File.separator;
		file = new File(listenPath);

		if (!file.exists())
			file.mkdirs();

		return listenPath;
	}

	/**
	 * 取得数据库文件的目录
	 * 
	 * @return String
	 */
	public static String getDBPath()
	{
		File file;
		String listenPath = getBasePath() + "dataBase" + File.separator;
		file = new File(listenPath);
		if (!file.exists())
		{
			file.mkdirs();
		}
		return listenPath;
	}

	/**
	 * 取得头像文件目录
	 * 
	 * @return String
	 */
	public static String getHeadPhotoPath()
	{
		File file;
		String listenPath = getBasePath() + "headPhoto" + File.separator;
		file = new File(listenPath);
		if (!file.exists())
		{
			file.mkdirs();
		}
		return listenPath;
	}

	// ========日志文件夹========//
	public static File getLogFile()
	{
		File file;
		// Unlike the String getters above, this and the next folder getters return the File
		// itself, already created.
		String picPath = getBasePath() + "Log" + File.separator;
		file = new File(picPath);

		if (!file.exists())
		{

			file.mkdirs();
		}

		return file;
	}

	// ========崩溃日志文件夹========//
	public static File getCrashFile()
	{
		File file;
		String picPath = getBasePath() + "Crash" + File.separator;
		file = new File(picPath);

		if (!file.exists())
		{
			file.mkdirs();
		}

		return file;
	}

	public static File getStreamFile()
	{
		File file;
		String picPath = getBasePath() + "downloadmp3" + File.separator;
		file = new File(picPath);

		if (!file.exists())
		{
			file.mkdirs();
		}

		return file;
	}

	public static File getImgFile()
	{
		File file;
		String picPath = getBasePath() + "img" + File.separator;
		file = new File(picPath);

		if (!file.exists())
		{
			file.mkdirs();
		}

		return file;
	}

	public static File getDataFile()
	{
		File file;
		// No separator is added because getBasePath already ends in one, giving
		// base/data.properties.
		String picPath = getBasePath() + "data.properties";
		file = new File(picPath);

		if (!file.exists())
		{
			// A failed creation is only printed, and the File is returned whether or not it now
			// exists on disk.
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return file;
	}

	public static File getTalkFile(String fileName)
	{
		File file;
		// ".mp3" is appended to the name, so "abc" becomes base/talk/abc.mp3, created empty if
		// absent.
		String picPath = getBasePath() + "talk" + File.separator + fileName
				+ ".mp3";
		file = new File(picPath);

		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return file;
	}

	public static File getRecordFile(String fileName)
	{
		File file;
		// Same scheme as getTalkFile under the record folder: "abc" becomes base/record/abc.mp3.
		String picPath = getBasePath() + "record" + File.separator + fileName
				+ ".mp3";
		file = new File(picPath);

		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return file;
	}	
	
	public static File getApkFile(String fileName)
	{
		File file;
		// Uses the SD root directly instead of basePath, so this file lands outside the app's own
		// folder.
		String picPath = getSdCardPath() + File.separator + fileName;
		file = new File(picPath);
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return file;
	}	
}
