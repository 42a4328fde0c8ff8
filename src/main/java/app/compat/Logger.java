/*
 * Static logging helpers that write to the Android log or print stack traces only while the shared
 * enabled flag is set. The verbose, info and warn methods also drop a message whose tag or body is
 * null or empty.
 */
package app.compat;

import android.text.TextUtils;
import android.util.Log;

/**
 * A logger backed by the android default logger, active only when enabled.
 */
public class Logger {

    /**
     * Volatile, so a change made on one thread is seen by logging calls on other threads. It is
     * false by default, so nothing is logged until it is set.
     */
    public static volatile boolean enabled;

    public static void logStackTrace(Throwable e) {
        if (enabled) {
            e.printStackTrace();
        }
    }

    public static void verbose(String tag, String body) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(body) && enabled) {
            Log.v(tag, body);
        }
    }

    public static void info(String tag, String body) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(body) && enabled) {
            Log.i(tag, body);
        }
    }

    public static void warn(String tag, String body) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(body) && enabled) {
            Log.w(tag, body);
        }
    }
}
