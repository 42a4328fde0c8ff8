/*
 * Builds the store link from the activity's package name and starts either a send chooser or a
 * view intent with it.
 */
package com.brarivik.swiferdount.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brarivik.swiferdount.R;

/**
 * Share and rate intents for the app's store page. Nothing is contacted here; the chosen activity
 * handles the intent.
 */
public class ShareUtil {

    private static String storeUrl(Activity activity) {
        // For a package id such as com.example.app, the link ends in details?id=com.example.app.
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    /**
     * Sends the app name and its store link as plain text through a chooser.
     */
    public static void share(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + storeUrl(activity));
        // The chooser is titled with the app name, and the subject extra carries the same name.
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    /**
     * Opens the app's store page.
     */
    public static void rateApp(Activity activity) {
        // There is no chooser here, so startActivity throws ActivityNotFoundException when no
        // installed app can view the link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(activity))));
    }
}
