/*
 * Sends a block to the main thread and runs it inline when the caller is already there.
 */
package app.common.util.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helper for the core service's binder.
 */
public final class ThreadUtils {

    /**
     * Runs the block on the main thread: at once when called there, otherwise posted to it.
     */
    public static void runOnMain(Runnable block) {
        if (base.util.os.thread.ThreadUtils.isMainThread()) {
            block.run();
        } else {
            // A new Handler on the main looper is made for each call. The block runs later, after
            // this method has returned.
            new Handler(Looper.getMainLooper()).post(block);
        }
    }
}
