/*
 * Network kinds returned by NetworkUtils.getNetworkType; NETWORK_UNKNOWN covers any other
 * connected type.
 */
package com.brarivik.swiferdount.utils.networks;

/**
 * Kind of the connected network; NETWORK_NO when there is none.
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
