package com.calsalix.core;

import android.app.Activity;

import androidx.core.app.NotificationCompat;

import com.calsalix.core.coreservice.bg.VpnService;

import java.util.Collections;
import java.util.Set;

/** The core's host app for tests while VPNApp doesn't build: its foreground notification is a plain one. */
public class CoreTestApp extends CalsalixApplication {
    @Override public int getPublishSeconds() { return 0; }
    @Override public boolean getDebug() { return false; }
    @Override public String getCnl() { return "gp"; }
    @Override public String getAppName() { return "Swiferdount VPN"; }
    // none: Builder.addDisallowedApplication asks the package service, which Robolectric lacks
    @Override public Set<String> getAppsBypassPackageName() { return Collections.emptySet(); }
    @Override public Class<?> getActionActivityClass() { return Activity.class; }

    @Override
    public ForegroundNotificationProvider onCoreServiceNeedStartForeground(VpnService service) {
        service.startForeground(1, new NotificationCompat.Builder(this, "vpn").setContentTitle("VPN").build());
        return new ForegroundNotificationProvider() {
            @Override
            public void startForeground() {
                service.stopForeground(true);
            }
        };
    }
}
