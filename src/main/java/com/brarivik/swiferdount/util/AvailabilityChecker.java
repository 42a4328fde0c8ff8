package com.brarivik.swiferdount.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brarivik.swiferdount.util.context.AppContextHolder;

import java.util.Locale;

/**
 * The region rule of CalsalixApplication, checked on the device's current settings: the service
 * is not offered where the locale's country is CN or the network's MCC is 460.
 */
public class AvailabilityChecker {

    public static boolean isAvailable() {
        Context context = AppContextHolder.getAppContext();
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (locale != null && "cn".equalsIgnoreCase(locale.getCountry())) {
            return false;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        return TextUtils.isEmpty(operator) || !operator.startsWith("460");
    }
}
