/*
 * A lazily created single instance whose track call stores a default referrer whenever the stored
 * one is empty.
 */
package com.brarivik.swiferdount.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.brarivik.swiferdount.util.PrefsStore;

/**
 * Records the install referrer under "Referrer", which VPNParameters.getReferrer reads. No
 * install-referrer source is on the class path, so a referrer not yet stored is "UNKNOWN".
 */
public class AppUsageTracker {

    private static AppUsageTracker instance;

    public static AppUsageTracker getInstance() {
        if (instance == null) {
            instance = new AppUsageTracker();
        }
        return instance;
    }

    public void track(Context context) {
        // A missing value, read back through the default, and an empty stored string both count as
        // unset. A non-empty stored referrer is never replaced.
        if (TextUtils.isEmpty((String) PrefsStore.get("Referrer", ""))) {
            PrefsStore.put("Referrer", "UNKNOWN");
        }
    }
}
