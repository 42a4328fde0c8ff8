/*
 * Starts and stops VpnService through intents carrying a method extra and its arguments.
 */
package com.calsalix.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calsalix.core.beans.VPNServer;
import com.calsalix.core.coreservice.bg.VpnService;

import java.util.ArrayList;

public class VpnServiceLauncher {
    public static void startVpn(@NonNull Context context, ArrayList<VPNServer> servers, String selectedServerRegionUuid, int limit) {
        // Start uses startForegroundService, so the service must call startForeground soon after
        // it starts or the platform stops it; the server list, region id and minute limit travel
        // as extras.
        Intent intent = new Intent(context.getApplicationContext(), VpnService.class);
        intent.putExtra("extra_key_method", "extra_value_method_start");
        intent.putParcelableArrayListExtra("extra_key_to_connect_vpn_server_list", servers);
        intent.putExtra("extra_key_to_connect_region_uuid", selectedServerRegionUuid);
        intent.putExtra("extra_key_to_connect_limited_minutes", limit);
        ContextCompat.startForegroundService(context.getApplicationContext(), intent);
    }

    public static void stopVpn(@NonNull Context context, int error) {
        Intent intent = new Intent(context.getApplicationContext(), VpnService.class);
        intent.putExtra("extra_key_method", "extra_value_method_stop");
        intent.putExtra("extra_key_to_stop_error_code", error);
        // Stop uses a plain startService, passing the error code for the service to act on.
        context.getApplicationContext().startService(intent);
    }
}
