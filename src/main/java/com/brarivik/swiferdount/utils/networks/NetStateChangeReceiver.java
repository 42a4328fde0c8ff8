/*
 * Tracks the device's network type and tells registered NetworkStateListeners when it changes. The
 * constructor reads the starting type from the app context. Each connectivity broadcast re-reads
 * the type, and updateNetworkType notifies listeners only on a real change.
 */
package com.brarivik.swiferdount.utils.networks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brarivik.swiferdount.util.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver {
    private List<NetworkStateListener> listeners;
    private NetworkType currentType;

    public NetStateChangeReceiver() {
        currentType = NetworkUtils.getNetworkType(AppContextHolder.getAppContext());
        listeners = new ArrayList<>();
    }

    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
    }

    /**
     * A broadcast with the same type as before is dropped. NETWORK_NO calls onNetworkLost and any
     * other type calls onNetworkChanged with it, in registration order.
     */
    private void updateNetworkType(NetworkType type) {
        if (currentType == type) {
            return;
        }
        this.currentType = type;
        if (currentType == NetworkType.NETWORK_NO) {
            for (NetworkStateListener listener:listeners) {
                listener.onNetworkLost();
            }
        } else {
            for (NetworkStateListener listener:listeners) {
                listener.onNetworkChanged(this.currentType);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            updateNetworkType(NetworkUtils.getNetworkType(context));
        }
    }
}
