/*
 * Compares the name of the current process with the package name to tell whether code is running
 * outside the app's main process.
 */
package com.brarivik.swiferdount.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.brarivik.swiferdount.util.context.AppContextHolder;

/**
 * Tells the app's main process from its other processes (the VPN service runs in its own), so
 * that ads, trackers and the start time are set up only once, in the main process.
 */
public class FirstRunChecker {

    /**
     * True when this process is not the app's main process, whose name is the package name.
     */
    public static boolean isOtherProcess() {
        Context context = AppContextHolder.getAppContext();
        return !context.getPackageName().equals(getProcessName(context));
    }

    private static String getProcessName(Context context) {
        // From API 28 the name comes straight from Application; on earlier versions the running
        // processes are searched for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        // When no entry matches, null is returned, which never equals the package name, so
        // isOtherProcess then reports true.
        return null;
    }
}
