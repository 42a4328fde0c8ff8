/*
 * Reports whether the calling thread's looper is the main looper.
 */
package base.util.os.thread;

import android.os.Looper;

/**
 * Main-thread check for the state manager.
 */
public final class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
