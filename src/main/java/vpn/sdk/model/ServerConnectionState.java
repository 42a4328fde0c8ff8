package vpn.sdk.model;

import com.calsalix.core.beans.VPNServer;

/**
 * Before any update the server is null and both times are zero.
 */
public class ServerConnectionState {
    public VPNServer server = null;
    public long costMillis = 0;
    public long periodMillis = 0;
}
