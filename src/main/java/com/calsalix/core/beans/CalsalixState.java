/*
 * Carries one status report from the VPN core, made of a state code, an error code and a progress
 * value. It travels as a Parcelable over IPC and as a Gson model keyed state, error_code and
 * progress.
 */
package com.calsalix.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calsalix.core.config.ServiceCodes;

public class CalsalixState implements Parcelable {
    /**
     * The no-arg constructor keeps these initial values, so a Gson parse that lacks a key leaves
     * them in place.
     */
    @SerializedName("state")
    private int state = 1;

    @SerializedName("error_code")
    private int errorCode = ServiceCodes.CODE_NONE;

    @SerializedName("progress")
    private int progress = 0;

    public CalsalixState() {
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, which reads state, errorCode and progress
        // back in the same sequence.
        dest.writeInt(state);
        dest.writeInt(errorCode);
        dest.writeInt(progress);
    }

    public CalsalixState(int state, int errorCode, int progress) {
        this.state = state;
        this.errorCode = errorCode;
        this.progress = progress;
    }

    public CalsalixState(Parcel parcel) {
        state = parcel.readInt();
        errorCode = parcel.readInt();
        progress = parcel.readInt();
    }

    public static final Parcelable.Creator<CalsalixState> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new CalsalixState(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new CalsalixState[size];
        }
    };
}
