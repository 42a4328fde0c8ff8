/*
 * Wraps Context.startActivity so that a refused activity start is logged and the caller carries
 * on.
 */
package app.common.util.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.compat.Logger;

/**
 * Starts activities from the core service.
 */
public final class ActivityStarter {

    /**
     * Starts the activity the intent names. A start the system refuses is logged and dropped, so
     * it does not break the service's state update that asked for it.
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // Only these two exceptions are caught. Any other runtime exception from the start
            // still reaches the caller.
            Logger.logStackTrace(e);
        }
    }
}
