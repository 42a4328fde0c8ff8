/*
 * Gson model of a server list reply, holding an error code, a message and the server groups read
 * from the "ss" JSON key.
 */
package vpn.sdk.api;

import com.google.gson.annotations.SerializedName;

import com.calsalix.core.beans.ServerGroup;

import java.util.List;

public class ServerListResponse {

    @SerializedName("message") private String message;
    @SerializedName("error") private int error;
    /**
     * Only the annotation ties this field to the key, so the field name itself plays no part in
     * parsing.
     */
    @SerializedName("ss")
    private List<ServerGroup> servers;

    public List<ServerGroup> getServers() {
        return servers;
    }

    public int getError() {
        return error;
    }
}
