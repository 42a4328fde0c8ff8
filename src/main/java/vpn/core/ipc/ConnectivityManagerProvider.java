/*
 * Supplies the connectivity manager as a no-argument function for AppHolder's lazy field. Invoking
 * it reads AppHolder's application, which must already be set, and throws a NullPointerException
 * when the service lookup returns null.
 */
package vpn.core.ipc;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Lazily provides the connectivity manager of the application for {@link AppHolder}.
 */
public final class ConnectivityManagerProvider extends Lambda implements Function0 {

    public ConnectivityManagerProvider() {
        // An arity of zero marks this as a function that takes no arguments.
        super(0);
    }

    @Override
    public Object invoke() {
        Context context = AppHolder.INSTANCE.getApp();
        Object systemService = ContextCompat.getSystemService(context, ConnectivityManager.class);
        if (systemService == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return systemService;
    }

    public static final ConnectivityManagerProvider INSTANCE = new ConnectivityManagerProvider();
}
