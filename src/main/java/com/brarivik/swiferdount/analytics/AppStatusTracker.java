/*
 * A start hook that writes one debug log line and then returns.
 */
package com.brarivik.swiferdount.analytics;

import android.content.Context;

import com.brarivik.swiferdount.util.AppLog;

/**
 * Local stand-in for the status tracker the main process starts; no such SDK is on the class path.
 * The key is the app's hidden string, kept as given.
 */
public class AppStatusTracker {

    public static void start(Context context, String key) {
        AppLog.logDebug("AppStatusTracker start");
    }
}
