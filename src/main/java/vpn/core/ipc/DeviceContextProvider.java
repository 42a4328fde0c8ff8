/*
 * Supplies the context for AppHolder's lazy device context. Below API 24 this is the plain
 * application. From API 24 it is a DeviceProtectedApplication wrapping that application, since
 * createDeviceProtectedStorageContext exists only from that level.
 */
package vpn.core.ipc;

import app.compat.DeviceProtectedApplication;

import android.os.Build;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazily provides the device protected application context for {@link AppHolder}.
 */
public final class DeviceContextProvider extends Lambda implements Function0 {

    public DeviceContextProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return (Build.VERSION.SDK_INT < 24) ?
                AppHolder.INSTANCE.getApp() :
                new DeviceProtectedApplication(AppHolder.INSTANCE.getApp());
    }

    public static final DeviceContextProvider INSTANCE = new DeviceContextProvider();
}
