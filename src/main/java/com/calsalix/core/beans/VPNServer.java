/*
 * Describes one VPN endpoint: its address, port, cipher, password, region, name, kind and VIP
 * level. It is read as a Gson model, mostly from short keys, and passed over IPC as a Parcelable,
 * as getServer in the state manager returns it.
 */
package com.calsalix.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VPNServer implements Parcelable {
    @SerializedName("a")
    private String address = null;

    @SerializedName("r")
    private int port = 0;

    /**
     * This field has no SerializedName, so Gson matches it by its own name and keeps aes-256-gcm
     * when the key is absent.
     */
    private String cipher = "aes-256-gcm";

    @SerializedName("p")
    private String password = null;

    @SerializedName("region_code")
    private String regionCode = null;

    @SerializedName("region_uuid")
    private String regionUuid = null;

    @SerializedName("n")
    private String name = null;

    @SerializedName("k")
    private int kind = 0;

    @SerializedName("vip")
    private int vipLevel = 0;

    /**
     * Gson fills a default instance, so any key missing from the input leaves the initial value:
     * null for most strings and zero for the numbers.
     */
    public VPNServer() {
    }

    public String getAddress() {
        return this.address;
    }

    public int getPort() {
        return this.port;
    }

    public String getCipher() {
        return this.cipher;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionUuid(String regionUuid) {
        this.regionUuid = regionUuid;
    }

    public String getPassword() {
        return this.password;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public int getKind() {
        return this.kind;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegionUuid() {
        return regionUuid;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine fields go out in a fixed order, with strings sent through writeString, which
        // also carries null. The Parcel constructor must read them back in exactly this sequence,
        // or every later field shifts.
        dest.writeString(this.address);
        dest.writeInt(this.port);
        dest.writeString(this.cipher);
        dest.writeString(this.password);
        dest.writeString(this.regionCode);
        dest.writeString(this.regionUuid);
        dest.writeString(this.name);
        dest.writeInt(this.kind);
        dest.writeInt(this.vipLevel);
    }

    /**
     * Mirrors writeToParcel field for field, so a parcelled server comes back with the same
     * values, nulls included.
     */
    public VPNServer(Parcel parcel) {
        this.address = parcel.readString();
        this.port = parcel.readInt();
        this.cipher = parcel.readString();
        this.password = parcel.readString();
        this.regionCode = parcel.readString();
        this.regionUuid = parcel.readString();
        this.name = parcel.readString();
        this.kind = parcel.readInt();
        this.vipLevel = parcel.readInt();
    }

    public static final Creator<VPNServer> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new VPNServer(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new VPNServer[size];
        }
    };
}
