package vpn.sdk.api;

import java.util.List;

import com.calsalix.core.beans.ServerGroup;

/**
 * Receives the server groups together with the error code and two selection strings.
 */
public interface ServerListCallback {

    void onResult(int error, List<ServerGroup> ss,
                  String selectInCountry,
                  String selectInGroup);
}
