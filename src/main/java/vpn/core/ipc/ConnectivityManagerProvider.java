package vpn.core.ipc;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import r4s.yS8.agD5.JXf;
import r4s.yS8.agD5.R74Q;

/**
 * Lazily provides the connectivity manager of the application for {@link AppHolder}.
 */
public final class ConnectivityManagerProvider extends JXf implements r4s.yS8.qmdY.sl2IP {

    public ConnectivityManagerProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        // Throws when AppHolder.app has not been set.
        Context context = AppHolder.INSTANCE.getApp();
        Object systemService = ContextCompat.getSystemService(context, ConnectivityManager.class);
        // A missing service ends in a throw, so invoke never returns null.
        if (systemService == null) {
            R74Q.aIpb();
            throw null;
        }
        return (ConnectivityManager) systemService;
    }

    public static final ConnectivityManagerProvider INSTANCE = new ConnectivityManagerProvider();
}
