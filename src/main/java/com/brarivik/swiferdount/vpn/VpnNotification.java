/*
 * Supplies the VPN service's foreground notification and keeps it current from the state manager's
 * LiveData. The constructor builds one NotificationCompat.Builder that opens MainActivity, starts
 * observing and posts the first notification. Traffic updates rewrite the text with upload and
 * download rates, and state updates rewrite the title and often the text; each change rebuilds the
 * notification and calls startForeground again with id 1. stopForeground detaches the traffic and
 * state observers and removes the notification.
 */
package com.brarivik.swiferdount.vpn;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Observer;

import com.calsalix.core.ForegroundNotificationProvider;
import com.calsalix.core.CalsalixStateManager;
import com.calsalix.core.beans.CalsalixState;
import com.calsalix.core.beans.TrafficStats;
import com.calsalix.core.beans.VPNServer;
import com.calsalix.core.coreservice.bg.VpnService;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.VPNApp;
import com.brarivik.swiferdount.model.VpnState;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.util.CountryCodes;

public class VpnNotification extends ForegroundNotificationProvider {

    private Observer<TrafficStats> trafficObserver;
    private Observer<CalsalixState> stateObserver;
    private Observer<VPNServer> serverObserver;
    private VPNServer currentServer;
    private VpnService vpnService;
    private NotificationCompat.Builder builder;
    private boolean observing = false;

    /**
     * Removes the traffic and state observers registered by startObserving; after this,
     * startObserving may register them again.
     */
    private void stopObserving() {
        if (!observing) return;
        observing = false;
        CalsalixStateManager manager = CalsalixStateManager.getInstance(VPNApp.getInstance());
        manager.getTrafficStats().removeObserver(trafficObserver);
        manager.getState().removeObserver(stateObserver);
    }

    private void startObserving() {
        if (observing) return;
        CalsalixStateManager manager = CalsalixStateManager.getInstance(VPNApp.getInstance());
        trafficObserver = trafficStats -> updateTraffic(trafficStats);
        manager.getTrafficStats().observeForever(trafficObserver);
        stateObserver = calsalixState -> {
            // The title is set before the server observer is reattached, so a Connected title uses
            // the server captured while the state was Connecting.
            updateTitle(calsalixState);
            // The server observer is detached on every state change and re-attached only while the
            // state is Connecting. Outside that state, currentServer keeps its last value.
            manager
                    .getCurrentServer()
                    .removeObserver(serverObserver);
            if (calsalixState.getState() == VpnState.Connecting) {
                manager
                        .getCurrentServer()
                        .observeForever(serverObserver);
            }
        };
        // Set before observeForever, which calls stateObserver at once with the current state.
        serverObserver = server -> currentServer = server;
        manager.getState().observeForever(stateObserver);
        observing = true;
    }

    public static String CHANNEL_ID = "thunder_vpn_c_id";
    public static String STATUS_TITLE = "VPN Status";

    public VpnNotification(VpnService vpnService) {
        this.vpnService = vpnService;
        Context context = VPNApp.getInstance();
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a context that is not an activity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent intent =
                PendingIntent.getActivity(
                        context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setTicker(context.getString(R.string.app_name))
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOnlyAlertOnce(true)
                .setSound(null)
                .setShowWhen(false)
                .setContentIntent(intent);
        // If the state LiveData already holds a value, observeForever runs updateTitle at once,
        // which already calls startForeground before the next line does.
        startObserving();
        updateNotification();
    }

    public void updateNotification() {
        // Reusing id 1 makes each call replace the shown notification instead of adding another.
        vpnService.startForeground(1, builder.build());
    }

    public void updateTraffic(TrafficStats stats) {

        String upload = Formatter.formatFileSize(
                VPNApp.getInstance(),
                stats.getTxRate()
        );

        String download = Formatter.formatFileSize(
                VPNApp.getInstance(),
                stats.getRxRate()
        );

        // This text lasts until the next state update: updateTitle puts the disconnect prompt here
        // for every state except Disconnected.
        builder.setContentText(
                "U: " + upload + "/s" + ", " +
                        "D: " + download + "/s"
        );

        updateNotification();
    }

    @Override
    public void stopForeground() {
        stopObserving();
        // Passing true also removes the notification.
        vpnService.stopForeground(true);
    }

    public void updateTitle(CalsalixState calsalixState) {
        String title;
        int state = calsalixState.getState();
        if (state == VpnState.Idle) {
            title = VPNApp.getInstance().getString(R.string.app_name);
        } else if (state == VpnState.Testing) {
            title = VPNApp.getInstance().getString(R.string.a_status_connecting);
        } else if (state == VpnState.Connecting) {
            title = VPNApp.getInstance().getString(R.string.a_status_connecting);
        } else if (state == VpnState.Connected) {
            // The connected title adds the country name for the server's region code, or the raw
            // code when CountryCodes gives no name, and adds the server name only after a region,
            // giving the form "<connected> - <region>/<server>".
            String regionName = null, serverName = null;

            if (currentServer != null) {
                regionName = CountryCodes.getCountryName(currentServer.getRegionCode());
                serverName = currentServer.getName();
                if (regionName == null || regionName.isEmpty()) {
                    regionName = currentServer.getRegionCode();
                }
            }

            title = VPNApp.getInstance().getString(R.string.a_status_connected);

            if (!TextUtils.isEmpty(regionName)) {
                title += " - " + regionName;
                if (!TextUtils.isEmpty(serverName)) {
                    title += "/" + serverName;
                }
            }
        } else if (state == VpnState.Disconnecting) {
            title = VPNApp.getInstance().getString(R.string.a_status_disconnecting);
        } else if (state == VpnState.Disconnected) {
            title = VPNApp.getInstance().getString(R.string.a_status_disconnected);
        } else {
            // Any state not matched above gets the connection-failed title.
            title = VPNApp.getInstance().getString(R.string.a_status_connection_failed);
        }

        builder.setContentTitle(title);
        // In the Disconnected state the previous text, such as the last traffic rates, stays in
        // place.
        if (state != VpnState.Disconnected) builder.setContentText(VPNApp.getInstance().getString(R.string.a_home_page_disconnect));
        updateNotification();
    }
}
