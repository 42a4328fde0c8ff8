package common.util.thread.main;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helper for the server list fetcher.
 */
public final class ThreadUtils {

    /**
     * Runs the task on the main thread: at once when called there, otherwise posted to it.
     */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
