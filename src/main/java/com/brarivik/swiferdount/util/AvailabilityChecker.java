/*
 * Decides whether the service may be offered, using the device locale and the network country
 * code, both read through LiveDataUtils with the application context.
 */
package com.brarivik.swiferdount.util;

import android.content.Context;
import android.text.TextUtils;

import com.brarivik.swiferdount.util.context.AppContextHolder;

import java.util.Locale;

import vpn.core.util.device.LiveDataUtils;

/**
 * The region rule of CalsalixApplication, checked on the device's current settings: the service
 * is not offered where the locale's country is CN or the network's MCC is 460.
 */
public class AvailabilityChecker {

    public static boolean isAvailable() {
        Context context = AppContextHolder.getAppContext();
        Locale locale = LiveDataUtils.getLocale(context);
        // A null locale skips the country test and leaves the decision to the MCC alone.
        if (locale != null && "cn".equalsIgnoreCase(locale.getCountry())) {
            return false;
        }
        // Any MCC other than exactly "460", including a null one, counts as available.
        return !TextUtils.equals(LiveDataUtils.getMcc(context), "460");
    }
}
