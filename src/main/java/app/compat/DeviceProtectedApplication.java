/*
 * Wraps a context as an Application whose base is the device protected storage context, so files
 * and preferences opened through it use storage that is readable before the user unlocks the
 * device.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * An application instance backed by a device protected storage context.
 */
@SuppressLint("Registered")
@TargetApi(Build.VERSION_CODES.N)
public final class DeviceProtectedApplication extends Application {

    public DeviceProtectedApplication(@NonNull Context context) {
        Context protectedStorageContext = context.createDeviceProtectedStorageContext();
        attachBaseContext(protectedStorageContext);
    }

    /**
     * Returns itself, so code asking for the application context keeps using device protected
     * storage.
     */
    @Override
    public Context getApplicationContext() {
        return this;
    }
}
