package vpn.sdk.api;

import java.util.List;

import com.calsalix.core.beans.ServerGroup;

/**
 * Receives the server groups together with the error code and the encrypted list with its IV, as
 * fetched.
 */
public interface ServerListCallback {

    void onResult(int error, List<ServerGroup> servers,
                  String encryptedData,
                  String iv);
}
