/*
 * Key whose equality ignores all state: any two instances are equal and all share one constant
 * hash code, so in a hash set or map every instance falls on the same single entry.
 */
package app.net.monitor;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderKey implements Comparable {
    @Override
    public int compareTo(Object obj) {
        throw null;
    }

    @Override
    public boolean equals(Object obj) {
        PlaceholderKey placeholderKey = (PlaceholderKey) (!(obj instanceof PlaceholderKey) ? null : obj);
        if (placeholderKey != null && Intrinsics.areEqual((Object) null, (Object) null)) {
            placeholderKey.getClass();
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(null, 0);
    }

    @Override
    public String toString() {
        throw null;
    }
}
