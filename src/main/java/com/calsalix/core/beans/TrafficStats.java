/*
 * Holds one traffic sample, with transmit and receive rates plus running totals, and moves it
 * across IPC as four longs. equals, hashCode and toString cover all four fields, and plus sums two
 * samples field by field. copy builds a new sample from four values, while copy$default and the
 * mask constructor fill the masked fields from an existing sample or from zero.
 */
package com.calsalix.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TrafficStats implements Parcelable {
    private long txRate;

    private long rxRate;

    private long txTotal;

    private long rxTotal;

    public TrafficStats(long txRate, long rxRate, long txTotal, long rxTotal) {
        this.txRate = txRate;
        this.rxRate = rxRate;
        this.txTotal = txTotal;
        this.rxTotal = rxTotal;
    }

    public final void setRxRate(long value) {
        this.rxRate = value;
    }

    public final void setRxTotal(long value) {
        this.rxTotal = value;
    }

    @NonNull
    public final TrafficStats plus(@NonNull TrafficStats other) {
        // Each field adds on its own with plain long arithmetic, so totals wrap on overflow. For
        // example, an rxRate of 10 plus 5 gives 15.
        return new TrafficStats(this.txRate + other.txRate, this.rxRate + other.rxRate, this.txTotal + other.txTotal, this.rxTotal + other.rxTotal);
    }

    public final void setTxTotal(long value) {
        this.txTotal = value;
    }

    public final long getTxTotal() {
        return this.txTotal;
    }

    public final long getRxRate() {
        return this.rxRate;
    }

    public final long getRxTotal() {
        return this.rxTotal;
    }

    public final long getTxRate() {
        return this.txRate;
    }

    public final void setTxRate(long value) {
        this.txRate = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // Written as txRate, rxRate, txTotal, rxTotal; the Parcel constructor reads them back in
        // this same order.
        parcel.writeLong(this.txRate);
        parcel.writeLong(this.rxRate);
        parcel.writeLong(this.txTotal);
        parcel.writeLong(this.rxTotal);
    }


    @NonNull
    public final TrafficStats copy(long txRate, long rxRate, long txTotal, long rxTotal) {
        return new TrafficStats(txRate, rxRate, txTotal, rxTotal);
    }

    @NonNull
    public static TrafficStats copy$default(TrafficStats stats, long txRate, long rxRate, long txTotal, long rxTotal, int mask, Object handler) {
        if ((mask & 1) != 0) {
            txRate = stats.txRate;
        }

        if ((mask & 2) != 0) {
            rxRate = stats.rxRate;
        }

        if ((mask & 4) != 0) {
            txTotal = stats.txTotal;
        }

        if ((mask & 8) != 0) {
            rxTotal = stats.rxTotal;
        }

        return stats.copy(txRate, rxRate, txTotal, rxTotal);
    }

    /**
     * Each set mask bit zeroes its field, using the same bit layout as copy$default. Mask 15
     * therefore ignores all four arguments and yields an all-zero sample, which is how the no-arg
     * constructor starts. marker is not used.
     */
    public TrafficStats(long txRate, long rxRate, long txTotal, long rxTotal, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0L : txRate, (mask & 2) != 0 ? 0L : rxRate, (mask & 4) != 0 ? 0L : txTotal, (mask & 8) != 0 ? 0L : rxTotal);
    }

    @NonNull
    public String toString() {
        return "TrafficStats(txRate=" + this.txRate + ", rxRate=" + this.rxRate + ", txTotal=" + this.txTotal + ", rxTotal=" + this.rxTotal + ')';
    }

    public int hashCode() {
        // Combines the four long hashes with a factor of 31, so samples that are equal under
        // equals always hash alike.
        int result = Long.hashCode(this.txRate);
        result = result * 31 + Long.hashCode(this.rxRate);
        result = result * 31 + Long.hashCode(this.txTotal);
        result = result * 31 + Long.hashCode(this.rxTotal);
        return result;
    }

    public boolean equals(@Nullable Object o) {
        if (this != o) {
            if (o instanceof TrafficStats) {
                TrafficStats other = (TrafficStats)o;
                if (this.txRate == other.txRate && this.rxRate == other.rxRate && this.txTotal == other.txTotal && this.rxTotal == other.rxTotal) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public TrafficStats(@NonNull Parcel parcel) {
        // Java evaluates arguments left to right, so the four reads land in txRate, rxRate,
        // txTotal and rxTotal, matching writeToParcel.
        this(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readLong());
    }

    public TrafficStats() {
        this(0L, 0L, 0L, 0L, 15, null);
    }

    public static final TrafficStatsCreator CREATOR = new TrafficStatsCreator();

    public static final class TrafficStatsCreator implements Creator<TrafficStats> {
        @Override
        @NonNull
        public TrafficStats createFromParcel(@NonNull Parcel parcel) {
            return new TrafficStats(parcel);
        }

        @Override
        @NonNull
        public TrafficStats[] newArray(int size) {
            return new TrafficStats[size];
        }
    }
}
