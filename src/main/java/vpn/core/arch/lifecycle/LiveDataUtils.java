/*
 * Returns a MutableLiveData as its read-only LiveData type; no copy is made, so observers see
 * every value the owner later sets.
 */
package vpn.core.arch.lifecycle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * LiveData views for the state manager.
 */
public final class LiveDataUtils {

    /**
     * The same instance typed as read-only LiveData, so callers can observe and remove observers
     * but not set values.
     */
    public static <T> LiveData<T> toReadOnly(MutableLiveData<T> liveData) {
        return liveData;
    }
}
