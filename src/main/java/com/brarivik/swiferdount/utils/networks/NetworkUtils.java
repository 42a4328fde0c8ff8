/*
 * Every check gets the ConnectivityManager from the given context and reads its active
 * NetworkInfo. A missing manager or no active network gives null, and each public method maps that
 * null to false or NETWORK_NO. Availability and connection are separate tests, so a network can be
 * available without being connected.
 */
package com.brarivik.swiferdount.utils.networks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the device's active network, read from the ConnectivityManager.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is treated the same as having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when there is an active network and no lasting condition (airplane mode, roaming with
     * data roaming off) keeps it from being used.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * True when the active network is connected and can carry data.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only a connected network is classified. An active network that is not connected, for
        // example one that is still connecting, reports NETWORK_NO.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            // Types other than Wi-Fi, mobile and Ethernet, for example Bluetooth or VPN, map to
            // NETWORK_UNKNOWN.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
