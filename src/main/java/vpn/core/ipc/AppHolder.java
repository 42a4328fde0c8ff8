package vpn.core.ipc;

import android.app.Application;
import android.net.ConnectivityManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * A holder that can provide the application context and some service managers.
 */
public final class AppHolder {

    /**
     * Has to be set before any getter runs; both providers read it through getApp.
     */
    public static Application app;

    /**
     * Get current application context.
     *
     * @return application context
     */
    public Application getApp() {
        // When app is unset this method never returns; it ends by throwing.
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app");
            throw null;
        } else {
            return app;
        }
    }

    /**
     * Get connectivity manager for current application.
     *
     * @return connectivity manager
     */
    public ConnectivityManager getConnectivityManager() {
        // The manager comes from ConnectivityManagerProvider, which also needs app set.
        return (ConnectivityManager) connectivityManagerLazy.getValue();
    }

    public static final Lazy connectivityManagerLazy = LazyKt.lazy(ConnectivityManagerProvider.INSTANCE);

    /**
     * Get device protected storage context.
     *
     * @return device protected context
     */
    public Application getDeviceContext() {
        // Below API 24 this is the plain application, otherwise its device protected wrapper.
        return (Application) deviceContextLazy.getValue();
    }

    public static final Lazy deviceContextLazy = LazyKt.lazy(DeviceContextProvider.INSTANCE);

    public static final AppHolder INSTANCE = new AppHolder();
}
