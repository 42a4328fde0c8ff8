/*
 * Base Application that sets WorkManager logging, turns the logger on from the debug flag,
 * registers itself in AppHolder and decides at startup whether the service is offered. The
 * availability flag is a LiveData seeded from the "sp_global" preferences and written back there
 * on each change, so a false value persists across launches. Subclasses supply the build-specific
 * values and the foreground notification for the VPN service.
 */
package com.calsalix.core;

import vpn.core.ipc.AppHolder;
import vpn.core.util.device.LiveDataUtils;

import app.compat.Logger;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Configuration;

import com.calsalix.core.coreservice.bg.VpnService;

import java.util.Locale;
import java.util.Set;

public abstract class CalsalixApplication extends Application implements Configuration.Provider {
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager asks for this on demand because the class implements Configuration.Provider;
        // only INFO and above is logged.
        return new Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO)
                .build();
    }

    private static final String SP_KEY_SERVICE_AVAILABLE = "sp_key_service_available";

    private MutableLiveData<Boolean> serviceAvailable = new MutableLiveData<>(true);
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    private void initialize() {
        Logger.enabled = getDebug();

        // The preferences must be opened before checkServiceAvailability, which reads and writes
        // them.
        preferences = getSharedPreferences("sp_global", MODE_PRIVATE);

        // 设置AppHolder
        AppHolder.app = this;

        // 检查服务区域
        checkServiceAvailability();
    }

    public abstract int getPublishSeconds();

    public abstract boolean getDebug();

    public abstract String getCnl();

    public abstract String getAppName();

    public abstract Set<String> getAppsBypassPackageName();

    public abstract ForegroundNotificationProvider onCoreServiceNeedStartForeground(VpnService service);

    public abstract Class<?> getActionActivityClass();

    private void checkServiceAvailability() {
        // The stored flag is loaded first; the non-debug branch below can only lower it to false,
        // never raise it, so a false saved by an earlier run stays.
        serviceAvailable.setValue(preferences.getBoolean(SP_KEY_SERVICE_AVAILABLE, true));

        if (getDebug()) { // debug版，测试用，一定可用
            markServiceAvailable();
        } else {
            Locale locale = LiveDataUtils.getLocale(this);
            String country = "";
            if (locale != null) {
                country = locale.getCountry();
                if (TextUtils.isEmpty(country)) {
                    country = "";
                }
            }

            // 国区一定不可用，非国区也有一定可能不可用，要请求服务器获知
            if (TextUtils.equals(country.toLowerCase(), "cn") || TextUtils.equals(LiveDataUtils.getMcc(this), "460")) {
                setServiceUnavailable();
            }
        }
    }

    public void setServiceUnavailable() {
        serviceAvailable.setValue(false);
        preferences.edit().putBoolean(SP_KEY_SERVICE_AVAILABLE, false).apply();
    }

    private void markServiceAvailable() {
        serviceAvailable.setValue(true);
        preferences.edit().putBoolean(SP_KEY_SERVICE_AVAILABLE, true).apply();
    }

    /**
     * Each call builds a new MediatorLiveData mirroring serviceAvailable, so callers get a
     * read-only view.
     */
    public LiveData<Boolean> isServiceAvailableAsLiveData() {
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        result.addSource(serviceAvailable, b -> result.setValue(b));
        return result;
    }
}
