/*
 * Gson model of a named group of VPN servers, read from the short keys i, n, c, h and vip. A
 * missing h key leaves the server list null, and a missing vip key leaves vipLevel at 0.
 */
package com.calsalix.core.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerGroup {
    @SerializedName("i")
    private String id;

    @SerializedName("n")
    private String name;

    @SerializedName("c")
    private String code;

    @SerializedName("h")
    private List<VPNServer> servers;

    @SerializedName("vip")
    private int vipLevel = 0;

    public ServerGroup() {
    }

    public String getName() {
        return this.name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public List<VPNServer> getServers() {
        return servers;
    }

    public int getVipLevel() {
        return this.vipLevel;
    }
}
