/*
 * Reads the locale, mobile operator and device id from Android configuration and system services;
 * getMcc derives its value from getNetworkOperator, while the others read Configuration,
 * TelephonyManager and Settings.Secure on their own.
 */
package vpn.core.util.device;

import android.content.Context;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device facts the server list request and the service availability check send or test. Each
 * returns null when the device does not have it.
 */
public final class LiveDataUtils {

    public static Locale getLocale(Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // The first entry of the configuration's LocaleList is the user's top preference; an empty
        // list gives null.
        return locales.isEmpty() ? null : locales.get(0);
    }

    /**
     * MCC followed by MNC of the network the device is registered on, for example "23410".
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null where no telephony service is available; then null is
        // returned.
        return manager == null ? null : manager.getNetworkOperator();
    }

    /**
     * The first three digits of the network operator code.
     */
    public static String getMcc(Context context) {
        String operator = getNetworkOperator(context);
        // Example: "23410" gives "234"; null or a string shorter than three characters gives null.
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : null;
    }

    public static String getDeviceId(Context context) {
        // The ANDROID_ID setting, passed through as Settings.Secure returns it, null included.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
