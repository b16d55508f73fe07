package com.renvenix.golo4light.util;

import android.content.Context;

import com.renvenix.golo4light.utils.FileUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Crash logging of the older screens: it installs utils.log.CrashHandler, writes each crash's
 * stack trace to a file under CommData.LOGS, then lets the crash go on to the handler that was
 * installed before.
 */
public class CrashHandler implements com.renvenix.golo4light.utils.log.CrashHandler.OnCrash {
	private static CrashHandler instance;
	// How long the crashing thread waits for the log to be written, ms
	private static final long PRE_TERMINATE_MILLIS = 1000;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		new com.renvenix.golo4light.utils.log.CrashHandler("CrashHandler").init(PRE_TERMINATE_MILLIS, this);
	}

	@Override
	public void onPreTerminate(Thread thread, Throwable throwable) {
		StringWriter sw = new StringWriter();
		throwable.printStackTrace(new PrintWriter(sw));
		LogUtil.addExceptionLog("CrashHandler", sw.toString());
		File dir = new File(CommData.LOGS);
		dir.mkdirs();
		FileUtil.writeStringToFile(new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".log"), sw.toString());
	}

	@Override
	public void onTerminate(Thread thread, Throwable throwable) {
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
}
