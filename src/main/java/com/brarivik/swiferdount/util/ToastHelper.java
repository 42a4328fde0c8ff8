/*
 * Shows short toasts with the application context and keeps only the latest one. Each new message
 * cancels the previous toast before its replacement is shown.
 */
package com.brarivik.swiferdount.util;

import android.content.Context;
import android.widget.Toast;

import com.brarivik.swiferdount.util.context.AppContextHolder;

public class ToastHelper {

    private static Context appContext;
    private static Toast currentToast = null;

    static {
        // Read once when the class loads, so later changes in AppContextHolder are not picked up.
        appContext = AppContextHolder.getAppContext();
    }

    public static void showToast(String str) {
        if (currentToast == null) {
            currentToast = Toast.makeText(appContext, str, Toast.LENGTH_SHORT);
            currentToast.show();
        } else {
            currentToast.cancel();
            currentToast = Toast.makeText(appContext, str, Toast.LENGTH_SHORT);
            currentToast.show();
        }
    }

}
