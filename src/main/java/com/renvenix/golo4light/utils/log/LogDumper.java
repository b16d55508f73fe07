/*
 * A background thread runs logcat filtered to the Vog tag and appends each non-empty line,
 * prefixed with MyDate.getDateEN(), to a numbered log file in the given directory. initFile trims
 * the directory, picks the next file number and opens the stream. run calls it first, and again
 * whenever the current file vanishes or grows past 4 MiB. stopLogs clears the flag that the read
 * loop checks, and the finally block destroys the process and closes both streams.
 */
package com.renvenix.golo4light.utils.log;

import android.util.Log;

import com.renvenix.golo4light.utils.CommData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LogDumper extends Thread {

	private Process logcatProc = null;
	private BufferedReader reader = null;
	private boolean runningFlag = true;
	private String cmd = null;
	private static String pid = null;
	private FileOutputStream out = null;
	private String pathString = null;
	private File curFile;

	public LogDumper(String mPid, String ffo_path) {
		pid = mPid;
		this.pathString = ffo_path;
		runningFlag = true;
	}

	public void stopLogs() {
		runningFlag = false;
	}

	private void initFile() {
		try {

			File[] fis = new File(pathString).listFiles();
			// Keep the number of log files bounded by deleting the oldest one
			if (fis != null && fis.length > 24) {
				// The list is backed by fis, so the sort reorders fis too. Ties on modification
				// time put the later name first, and the deleted file still counts in the number
				// search below.
				List<File> files = Arrays.asList(fis);
				Collections.sort(files, new Comparator<File>() {

					public int compare(File lhs, File rhs) {
						return lhs.lastModified() < rhs.lastModified() ? -1
								: lhs.lastModified() > rhs.lastModified() ? 1
										: rhs.getName().compareTo(
												lhs.getName());
					}
				});
				files.get(0).delete();
			}
			if (fis != null && fis.length > 0) {
				// Names look like N_yyyyMMdd-HH.log. For example, files numbered 3 and 7 give max
				// 7, so the new name starts with 8_. Names without an underscore are skipped.
				int max = 0;

				if (fis[0].getName().split("_") != null
						&& fis[0].getName().split("_").length > 1) {
					max = Integer.valueOf(fis[0].getName().split("_")[0]);
				}

				for (int i = 0; i < fis.length; i++) {
					if (fis[i].getName().split("_") != null
							&& fis[i].getName().split("_").length > 1
							&& Integer
									.valueOf(fis[i].getName().split("_")[0]) >= max) {
						max = Integer
								.valueOf(fis[i].getName().split("_")[0]);

					}
				}
				CommData.currentLogName = String.valueOf(max + 1)
						+ "_"
						+ new SimpleDateFormat("yyyyMMdd-HH").format(new Date())
						+ ".log";
			} else {
				CommData.currentLogName = String.valueOf(1)
						+ "_"
						+ new SimpleDateFormat("yyyyMMdd-HH").format(new Date())
						+ ".log";
			}

			curFile = new File(pathString, CommData.currentLogName);
			
			out = new FileOutputStream(curFile, true);
		} catch (FileNotFoundException e) {
			Log.e("异常", e.toString());
			e.printStackTrace();
		}
		// The -s option silences every tag except Vog. run reads this command only after initFile
		// returns.
		cmd = "logcat -s Vog";
	}

	public void run() {
		try {
			this.setName("VOG_LogDumper");
			initFile();

			logcatProc = Runtime.getRuntime().exec(cmd);
			reader = new BufferedReader(new InputStreamReader(
					logcatProc.getInputStream()), 1024);

			String line = null;
			// readLine blocks, so stopLogs takes effect only once the next line arrives or the
			// stream ends.
			while (runningFlag && (line = reader.readLine()) != null) {
				// The limit is 4 * 1024 * 1024 = 4194304 bytes. The line already read is written
				// to the new file after rotation.
				if (!curFile.exists() || curFile.length() > 1024 * 1024 * 4) {
					if (out != null) {
						out.close();
					}
					initFile();
					sleep(1000);
				}

				if (!runningFlag) {
					return;
				}
				if (line.length() == 0) {
					continue;
				}
				if (out != null) {
					out.write((MyDate.getDateEN() + " " + line + "\n")
							.getBytes());
				}
			}
		} catch (Exception e) {
			Log.e("异常", e.toString());
			e.printStackTrace();
		} finally {
			if (logcatProc != null) {
				logcatProc.destroy();
				logcatProc = null;
			}
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (IOException e) {
					Log.e("异常", e.toString());
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
					Log.e("异常", e.toString());
					e.printStackTrace();
				}
				out = null;
			}
		}
	}
}
