package com.calsalix.core;

/**
 * Provided for a given VpnService by CalsalixApplication.onCoreServiceNeedStartForeground.
 */
public abstract class ForegroundNotificationProvider {
    public abstract void stopForeground();
}
