/*
 * Static helpers that open another activity from a given activity with an explicit Intent, and can
 * finish the caller afterwards.
 */
package com.brarivik.swiferdount.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityNavigator {


    public static void startActivity(Activity from, Class<? extends Activity> to) {
        Intent intent = new Intent(from, to);
        from.startActivity(intent);
    }


    public static void startActivityOptionalFinish(Activity from, Class<? extends Activity> to,
                                                   boolean finish) {
        startActivity(from, to);
        // finish runs only after the new activity has been requested, so the caller closes once
        // navigation has started.
        if (finish) {
            from.finish();
        }
    }


    public static void startActivityWithIntent(Activity from, Intent intent) {
        from.startActivity(intent);
    }

}
