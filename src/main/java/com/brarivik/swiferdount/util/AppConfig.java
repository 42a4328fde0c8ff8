/*
 * Reads this app's version code and name from the package manager through the shared application
 * context, and joins them with the Android release and device model into one text block. Both
 * version getters go through getPackageInfo, which looks up the app's own package name with no
 * flags, and each falls back to a fixed value when the lookup fails.
 */
package com.brarivik.swiferdount.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brarivik.swiferdount.util.context.AppContextHolder;

/**
 * This app's version, read from its own package info. Not the same class as base.config.AppConfig.
 */
public class AppConfig {

    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        Context context = AppContextHolder.getAppContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Returns 0 when the package info can't be read; callers take a value of 0 or less as failure.
     */
    public static int getVersionCode() {
        try {
            return getPackageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unreadable package gives an empty name, so getAppInfo then prints "App version:
            // (0)".
            return "";
        }
    }

    /**
     * App and device lines appended to the feedback mail.
     */
    public static String getAppInfo() {
        // Each of the two version getters queries the package manager separately, so a single call
        // makes two lookups.
        return "\nApp version: " + getVersionName() + " (" + getVersionCode() + ")"
                + "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")"
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL;
    }
}
