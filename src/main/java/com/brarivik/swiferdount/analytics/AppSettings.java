/*
 * An initialization hook that writes one debug log line and then returns.
 */
package com.brarivik.swiferdount.analytics;

import android.content.Context;

import com.brarivik.swiferdount.util.AppLog;

/**
 * Local stand-in for the crash/analytics SDK set-up the app runs in every process; no such SDK is
 * on the class path. The key is the app's hidden string, kept as given.
 */
public class AppSettings {

    public static void init(Context context, String key) {
        AppLog.logDebug("AppSettings init");
    }
}
