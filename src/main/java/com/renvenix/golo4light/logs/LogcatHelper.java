/*
 * Captures this process's logcat output into an hourly-named text file under the log directory,
 * starting the file with a line of telephony and build details. init must run before start,
 * because it sets the static pid, directory and Context that the LogDumper constructor and run
 * loop read. The LogDumper thread reads logcat, stamps each line, keeps only lines containing the
 * pid, and writes them through the shared out stream. sendLogMessage appends text to the current
 * file and empties the file once it exceeds logSize, raising the dumper's lock flag meanwhile so
 * run holds lines back instead of writing them.
 */
package com.renvenix.golo4light.logs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renvenix.golo4light.base.PathUtils;
import com.renvenix.golo4light.utils.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LogcatHelper {
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static LogcatHelper instance = null;
	private static int mPId;
	private LogDumper mLogDumper = null;
	private static String PATH_LOGCAT;
	/**
	 * 1024 * 1000 = 1,024,000 bytes. A log file larger than this is emptied.
	 */
	private int logSize = 1024 * 1000;// 1000k
	private String TAG = "Vog";
	/**
	 * Stream of the current dumper: the LogDumper constructor sets it, its run loop clears it on
	 * exit, and sendLogMessage writes the header through it after emptying the file.
	 */
	private FileOutputStream out = null;
	/**
	 * Stored by init and read by every getInfo call made from sendLogMessage and LogDumper.
	 */
	private static Context mContext;

	public static LogcatHelper getInstance() {
		if (instance == null) {
			instance = new LogcatHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// 获取应用进程ID
		mPId = android.os.Process.myPid();
		mContext = context;

		// 获取应用log文件夹路径
		PATH_LOGCAT = PathUtils.getLogFile().getAbsolutePath();

		// mkdirs also creates missing parent folders, so LogDumper can create its file here.
		File file = new File(PATH_LOGCAT);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 启动LOG采集
	 */
	public void start() {
		// Only one dumper runs at a time, so a second start is ignored until stop clears
		// mLogDumper; a new dumper takes its file name from the current hour.
		if (mLogDumper == null) {
			mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
			mLogDumper.start();
		}
	}

	/**
	 * 关闭LOG采集
	 */
	public void stop() {
		if (mLogDumper != null) {
			// stopLogs only clears the running flag, so the thread exits once its blocking
			// readLine returns with the next logcat line. Clearing the field lets a later start
			// create a fresh dumper.
			mLogDumper.stopLogs();
			mLogDumper = null;
		}
	}

	/**
	 * 记录用户信息，并在超出大小时清理日志文件
	 */
	public void sendLogMessage(Context context, String userId) {
		Log.v(TAG, "开始上传本地log到服务器" + userId);

		LogDumper logDumper = mLogDumper;
		if (logDumper != null) {
			// The userId text is appended with no separator or newline, in the platform default
			// charset.
			String logFileName = logDumper.getLogFileName();
			File logFile = new File(logFileName);
			appendFile(logFileName, userId);
			// While this flag is set, run keeps new pid lines in logsMessage rather than writing
			// them.
			mLogDumper.setLogFileLock(true);
			// 如果size超出了1000k，则清空文件的内容

			String fileName = logFileName;

			// Only an oversized file is emptied, and the device info header is written again.
			if (logFile.exists() && (logFile.length() > logSize)) {
				File file = new File(fileName);
				try {
					if (file.exists()) {
						// Opening a FileOutputStream without append truncates the file to zero
						// bytes, and closing it at once leaves the file empty.
						new FileOutputStream(file).close();
					}
					file.createNewFile();

					// 清空文件后重新写入设备信息
					if (out != null) {
						// out was opened in append mode, so this header lands at the new end of
						// the emptied file.
						out.write(getInfo(mContext).getBytes("utf-8"));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Once the flag is cleared, run writes any held lines before its next one.
			mLogDumper.setLogFileLock(false);
		}

	}

	/**
	 * 写文件
	 */
	public static void appendFile(String fileName, String content) {
		FileWriter writer = null;
		try {
			// true opens the file in append mode. Errors are printed and swallowed, so the caller
			// gets no sign of failure.
			writer = new FileWriter(fileName, true);
			writer.write(content);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getInfo(Context context) {
		// Each getter's value follows a "key = value" label after a comma, and the whole string is
		// wrapped in 【】. A null result becomes the text "null" through string concatenation.
		TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));

		String strDeviceId = "【DeviceId(IMEI) = "
				+ telephonyManager.getDeviceId();
		String strDeviceSoftwareVersion = ",DeviceSoftwareVersion = "
				+ telephonyManager.getDeviceSoftwareVersion();
		String strLine1Number = ",Line1Number = "
				+ telephonyManager.getLine1Number();
		String strNetworkCountryIso = ",NetworkCountryIso = "
				+ telephonyManager.getNetworkCountryIso();
		String strNetworkOperator = ",NetworkOperator = "
				+ telephonyManager.getNetworkOperator();
		String strNetworkOperatorName = ",NetworkOperatorName = "
				+ telephonyManager.getNetworkOperatorName();
		String strNetworkType = ",NetworkType = "
				+ telephonyManager.getNetworkType();
		String strPhoneType = ",PhoneType = " + telephonyManager.getPhoneType();
		String strSimCountryIso = ",SimCountryIso = "
				+ telephonyManager.getSimCountryIso();
		String strSimOperator = ",SimOperator = "
				+ telephonyManager.getSimOperator();
		String strSimOperatorName = ",SimOperatorName = "
				+ telephonyManager.getSimOperatorName();
		String strSimSerialNumber = ",SimSerialNumber = "
				+ telephonyManager.getSimSerialNumber();
		String strSimState = ",SimState = " + telephonyManager.getSimState();
		String strSubscriberId = ",SubscriberId(IMSI) = "
				+ telephonyManager.getSubscriberId();
		String strVoiceMailNumber = ",VoiceMailNumber = "
				+ telephonyManager.getVoiceMailNumber();
		String MODEL = ",android.os.Build.MODEL = " + android.os.Build.MODEL;
		String VERSION = ",android.os.Build.VERSION.RELEASE = "
				+ android.os.Build.VERSION.RELEASE;

		String allTelephony = strDeviceId + strDeviceSoftwareVersion
				+ strLine1Number + strNetworkCountryIso + strNetworkOperator
				+ strNetworkOperatorName + strNetworkType + strPhoneType
				+ strSimCountryIso + strSimOperator + strSimOperatorName
				+ strSimSerialNumber + strSimState + strSubscriberId
				+ strVoiceMailNumber + MODEL + VERSION + "】";
		return allTelephony;
	}

	/**
	 * Owns one logcat process and one log file for its lifetime; start launches it once and
	 * stopLogs ends it.
	 */
	private class LogDumper extends Thread {
		private Process logcatProc;
		private BufferedReader mReader = null;
		private boolean mRunning = false;
		String cmds = null;
		private final String mPID;
		/**
		 * Lines kept while the lock flag is set, then written in arrival order once it clears.
		 */
		private List<String> logsMessage = new ArrayList<String>();
		private String logFileName;
		private FileOutputStream mOut = null;

		private boolean mLogFileLock = false;
		String fileName;

		public LogDumper(String pid, String dir) {
			mPID = pid;

			fileName = dir;
			// If a file with the same hour name already exists, it is reused rather than replaced.
			File mFile = new File(fileName, "log_" + DateUtils.getHourName()
					+ ".txt");
			if (!mFile.exists()) {
				try {
					mFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {

				// 加utf-8编码
				logFileName = mFile.toString();
				// Both fields get the same append stream. mOut lets run close its own stream,
				// while out is the one the rest of the class writes through.
				out = mOut = new FileOutputStream(mFile, true);
				try {
					// The header is written each time a dumper opens the file, so a restart within
					// the same hour adds another header.
					out.write(getInfo(mContext).getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// exec runs no shell, so the command is logcat alone; run drops lines not containing
			// the pid.
			cmds = "logcat *:e *:w *:v";

		}

		public void setLogFileLock(boolean lock) {
			mLogFileLock = lock;
		}

		public boolean isLogFileLock() {
			return mLogFileLock;
		}

		public String getLogFileName() {
			return logFileName;
		}

		public void stopLogs() {
			mRunning = false;
		}

		/**
		 * 检查文件是否已经到达1000k以上?
		 */
		private boolean checkFileMaxSize(String fileName) {
			File file = new File(fileName);
			// True only when the file exists and exceeds logSize; for example, 1,024,001 bytes
			// counts but 1,024,000 does not.
			return (file.exists() && (file.length() > logSize));
		}

		@Override
		public void run() {
			System.out.println("LogCatHelper'");
			mRunning = true;
			try {
				logcatProc = Runtime.getRuntime().exec(cmds);
				mReader = new BufferedReader(new InputStreamReader(
						logcatProc.getInputStream()), 1024);
				String line = null;
				// Because readLine blocks, mRunning is checked again after it returns. A null line
				// means logcat's output has ended.
				while (mRunning && (line = mReader.readLine()) != null) {
					if (!mRunning) {
						break;
					}
					if (line.length() == 0) {
						continue;
					}

					// 时间戳，位置应该是每一条log前
					line = "[" + System.currentTimeMillis() + "]" + line;

					if (out != null) {
						// The size check, any truncation and the writes happen as one step under
						// the stream's monitor.
						synchronized (out) {
							boolean overflow = checkFileMaxSize(getLogFileName());
							if (overflow) {
								// On this thread, sendLogMessage appends the device info text,
								// then empties the file and writes the header again. Its lock is
								// set and cleared inside that call, so the current line is then
								// written directly.
								sendLogMessage(mContext, getInfo(mContext));
							}
							if (this.isLogFileLock()) {
								if (line.contains(mPID)) {
									logsMessage.add(line + "\n");
								}
							} else {

								if (logsMessage.size() > 0) {
									for (String _log : logsMessage) {
										// Lines are encoded in the platform default charset,
										// whereas the header is written as UTF-8.
										out.write(_log.getBytes());
									}
									logsMessage.clear();
								}

								if (line.contains(mPID)) {
									out.write(line.getBytes());
									out.write("\n".getBytes());
								}

							}
						}
					}

				}
				Log.v(TAG, "退出采集log");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (logcatProc != null) {
					logcatProc.destroy();
					logcatProc = null;
				}
				if (mReader != null) {
					try {
						mReader.close();
						mReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (mOut != null) {
					try {
						mOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// out is cleared only while it still holds this dumper's stream, so a stream
					// opened by a newer dumper after a restart is left alone.
					if (out == mOut) {
						out = null;
					}
				}
			}

		}

	}

}
