/*
 * Receives connectivity loss and network type changes from NetStateChangeReceiver.
 */
package com.brarivik.swiferdount.utils.networks;

public interface NetworkStateListener {
    void onNetworkLost();
    void onNetworkChanged(NetworkType type);
}
