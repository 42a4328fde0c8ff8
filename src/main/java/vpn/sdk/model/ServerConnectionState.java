package vpn.sdk.model;

import com.calsalix.core.beans.VPNServer;

/**
 * Before any update the server is null and both byte counts are zero.
 */
public class ServerConnectionState {
    public VPNServer server = null;
    public long rxBytes = 0;
    public long txBytes = 0;
}
