package vpn.core.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.compat.Logger;

import com.calsalix.core.coreservice.bg.VpnService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A tool that manages core service lifecycle.
 */
public class ServiceManager {

    public static ServiceManager instance;
    public ICoreServiceExt coreService = null;
    public Context context;

    public List<ConnectedCallback> pendingCallbacks =
            Collections.synchronizedList(new ArrayList<ConnectedCallback>());
    public List<DisconnectListener> listeners =
            Collections.synchronizedList(new ArrayList<DisconnectListener>());

    /**
     * A callback that will be called when we connected to the service.
     */
    public interface ConnectedCallback {

        /**
         * Notify you we connected to the service.
         *
         * @param ref service reference
         */
        void onConnected(ICoreServiceExt ref);
    }

    /**
     * A callback that will notify you the service is disconnected.
     */
    public interface DisconnectListener {

        /**
         * Called after the connection has been lost.
         */
        void onDisconnected();
    }

    public ServiceManager(Context context) {
        this.context = context;
    }

    /**
     * Get (or create) the instance of the service manager
     *
     * @param context app context
     * @return the service manager instance
     */
    public static synchronized ServiceManager getInstance(Context context) {
        // A null context yields null and creates no instance.
        if (context == null) {
            return null;
        } else if (instance == null) {
            // Only the application context is kept, so the singleton does not hold the caller's
            // context.
            instance = new ServiceManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Add a listener that will watch the service disconnection.
     *
     * @param listener a listener that will be notified when disconnected
     */
    public void addListener(DisconnectListener listener) {
        // Duplicates are skipped by equals, so each listener is notified once per disconnect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Connect to the service.
     *
     * @param callback a callback that will be notified after we connect to the service
     */
    public void connect(@Nullable ConnectedCallback callback) {
        // A live binder means the callback runs at once on the caller's thread, without binding
        // again.
        if (coreService != null && coreService.asBinder().isBinderAlive()) {
            // directly return the manager instance
            if (callback != null) {
                callback.onConnected(coreService);
            }
        } else {
            // add it to the pending callback list and bind the service
            if (callback != null && !pendingCallbacks.contains(callback)) {
                pendingCallbacks.add(callback);
            }

            Intent intent = new Intent(context, VpnService.class);
            intent.setAction(".ACTION.CORE_SERVICE");
            // On releases below 14 the flag is 1, which equals BIND_AUTO_CREATE.
            int flag = Build.VERSION.SDK_INT >= 14 ? Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT : 1;
            try {
                // Bind failures and security errors are only logged; nothing is reported to the
                // callback.
                if (context.bindService(intent, connection, flag)) {
                    Logger.info(TAG, "bind return success");
                } else if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty("bind return false")
                        && Logger.enabled) {
                    Log.e(TAG, "bind return false");
                }
            } catch (SecurityException exp) {
                if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty("bind caught security exception")
                        && Logger.enabled) {
                    Log.e(TAG, "bind caught security exception", exp);
                }
            }
        }
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, "on service connected");
            ICoreServiceExt ref;
            // A null binder sets coreService to null, and the queued callbacks receive null.
            if (service == null) {
                ref = null;
            } else {
                // use the local interface when in the same process, otherwise a proxy
                IInterface iin = service.queryLocalInterface("com.calsalix.core.coreservice.ICoreServiceExt");
                ref = iin != null && iin instanceof ICoreServiceExt
                        ? (ICoreServiceExt) iin
                        : new ICoreServiceExt.Stub.Proxy(service);
            }
            coreService = ref;

            // Each callback is removed before it runs, so one that throws is not called again and
            // the later ones stay queued.
            synchronized (pendingCallbacks) {
                for (Iterator<ConnectedCallback> iterator = pendingCallbacks.iterator(); iterator.hasNext(); ) {
                    ConnectedCallback callback = iterator.next();
                    iterator.remove();
                    if (callback != null) {
                        callback.onConnected(coreService);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG, "on service disconnected");
            // Clearing the reference makes the next connect bind again.
            coreService = null;

            // Listeners stay registered and are notified on every disconnect.
            synchronized (listeners) {
                for (DisconnectListener listener : listeners) {
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                }
            }
        }
    };

    private static final String TAG = "ServiceManager";
}
