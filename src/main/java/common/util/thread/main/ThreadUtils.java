/*
 * A thin static wrapper that passes the task unchanged to
 * app.common.util.helper.ThreadUtils.runOnMain.
 */
package common.util.thread.main;

/**
 * Main-thread helper for the server list fetcher.
 */
public final class ThreadUtils {

    /**
     * Runs the task on the main thread: at once when called there, otherwise posted to it.
     */
    public static void runOnMainThread(Runnable task) {
        app.common.util.helper.ThreadUtils.runOnMain(task);
    }
}
