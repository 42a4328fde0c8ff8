/*
 * Checks that NetStateChangeReceiver turns CONNECTIVITY_ACTION broadcasts into listener calls. The
 * test calls onReceive directly after changing the active network on the shadowed
 * ConnectivityManager. The receiver reads that network on each broadcast and calls the listener
 * only when the result differs from the previous one. The listener records "lost", or the
 * NetworkType name, in seen.
 */
package com.brarivik.swiferdount.utils.networks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarivik.swiferdount.util.context.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetStateChangeReceiverTest {
    @Test
    public void tellsListenersWhenTheNetworkTypeChanges() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetStateChangeReceiver receiver = new NetStateChangeReceiver();
        List<String> seen = new ArrayList<>();
        receiver.addListener(new NetworkStateListener() {
            public void onNetworkLost() { seen.add("lost"); }
            public void onNetworkChanged(NetworkType type) { seen.add(type.name()); }
        });
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // No active network is reported as onNetworkLost.
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(app, change);
        // A second broadcast with the same state must add nothing, which is why "lost" appears
        // only once in the expected list.
        receiver.onReceive(app, change);
        // A connected, available Wi-Fi network with subtype 0; this change must come through as
        // NETWORK_WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, change);
        assertEquals(Arrays.asList("lost", "NETWORK_WIFI"), seen);
    }
}
