/*
 * Static helpers that run commands through Runtime.exec and look up installed-package and task
 * information. The start and stop helpers build "am" commands. The install helper runs chmod, "pm
 * install -r" and rm in sequence. All commands go through execShell_SANMU, which reports success
 * only when the process exits with status 0. The version helpers return fixed defaults when the
 * package lookup throws, and getTopActivity returns null when no running task is reported.
 */
package com.renvenix.golo4light.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.renvenix.golo4light.base.PathUtils;

import java.io.OutputStreamWriter;
import java.util.List;

public final class Api {
    static final String TAG = Api.class.getSimpleName();
    static final boolean CLOSE_FM_CONTROLLER = false;

    public static boolean startApp4Activity(String packageName, String activityName) {
        String command = null;
        // An empty package or class name returns false without running anything. Otherwise the
        // component is written as package/class, for example "am start -n a.b/a.b.Main".
        if (StringUtils.isEmpty(packageName) || StringUtils.isEmpty(activityName)) {
            return false;
        }
        command = "am start -n " + packageName + "/" + activityName;
        return execShell_SANMU(command);
    }

    public static boolean startApp4Service(String packageName, String serviceName) {
        String command = null;
        if (StringUtils.isEmpty(packageName) || StringUtils.isEmpty(serviceName)) {
            return false;
        }
        command = "am startservice -n " + packageName + "/" + serviceName;
        return execShell_SANMU(command);
    }

    public static boolean stopApp4Service(String packageName, String serviceName) {
        String command = null;
        if (StringUtils.isEmpty(packageName) || StringUtils.isEmpty(serviceName)) {
            return false;
        }
        command = "am stopservice -n " + packageName + "/" + serviceName;
        return execShell_SANMU(command);
    }

    public static boolean installApplication(String path) {
        // The result of each command is discarded, and the method returns true whatever happens.
        L.v(TAG, "installApplication()[path=" + path + "]");
        execShell_SANMU("chmod 777 " + PathUtils.getSdCardPath());
        execShell_SANMU("pm install -r " + path);
        execShell_SANMU("rm " + path);
        return true;
    }

    public static boolean execShell_SANMU(String command) {
        L.v(TAG, "execShell_SANMU()[command=" + command + "]");
        boolean result = false;
        Process process = null;
        try {
            // exec runs the command directly. The same text plus an "exit" line is also written to
            // the process's standard input.
            process = Runtime.getRuntime().exec(command);
            OutputStreamWriter out = new OutputStreamWriter(process.getOutputStream());
            if (out != null) {
                out.write(command);
                out.write("\n");
                out.write("exit\n");
                out.flush();
                out.close();
            }
            // waitFor blocks the caller until the process ends. Only exit status 0 counts as
            // success, and any exception also gives false.
            if (process.waitFor() == 0) {
                result = true;
            }
        } catch (Exception e) {
            L.v(TAG, "execShell_SANMU", e.toString());
            result = false;
        } finally {
            // destroy runs in finally, so the process is released on both the success and failure
            // paths.
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
    public static String getCurAppVersion(Context context, String pkgName) {
        String ver = "0";
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            // The version code becomes a string. It stays "0" when the lookup throws.
            ver = pkgInfo.versionCode + "";
        } catch (Exception e) {
        }
        return ver;
    }
    
    public static String getCurAppVersionName(Context context, String pkgName) {
        String ver = "0.0.0";
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            // Stays "0.0.0" only when the lookup throws. A package with no version name gives
            // null.
            ver = pkgInfo.versionName;
        } catch (Exception e) {
        }
        return ver;
    }
    
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, and returns its top activity's class name.
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            RunningTaskInfo taskInfo = runningTaskInfos.get(0);
            if (taskInfo != null && null != taskInfo.topActivity) {
                return taskInfo.topActivity.getClassName();
            }
        }
        return null;
    }
}
