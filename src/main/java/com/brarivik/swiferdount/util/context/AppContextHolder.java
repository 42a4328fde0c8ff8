/*
 * Holds one process-wide Context, set through setAppContext; getAppContext throws until that has
 * been done.
 */
package com.brarivik.swiferdount.util.context;

import android.content.Context;

/**Provide global context*/
public class AppContextHolder {

    private static Context appContext;

    /**
     * Stores the given Context as it is; a later call replaces it.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new UnsupportedOperationException("context not init");
        } else {
            return appContext;
        }
    }
}
