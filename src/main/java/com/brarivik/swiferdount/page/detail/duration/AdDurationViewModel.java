/*
 * Decides whether a time extension may be requested and returns the outcome as LiveData. It holds
 * an empty string after a successful extension, a failure text, or a retry text when the last
 * success lies within AppConfig.requestTimeoutMs. The success time is stored in PrefsStore under
 * "OldStartCount" in SystemClock.elapsedRealtime milliseconds, so it is compared on the same
 * clock.
 */
package com.brarivik.swiferdount.page.detail.duration;

import android.app.Application;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.calsalix.core.CalsalixStateManager;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;
import com.brarivik.swiferdount.base.config.AppConfig;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.util.PrefsStore;

public class AdDurationViewModel extends BaseViewModel<RequestExecutor> {
    public AdDurationViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> fetchStartMessage(FragmentActivity activity, int sl) {
        MutableLiveData<String> value = new MutableLiveData<String>();

        long oldSpareTime;
        long requestTimeout;

        // Last successful extension time, or 0 when none is stored.
        long oldStart = (long) PrefsStore.get("OldStartCount", 0L);

        oldSpareTime = (SystemClock.elapsedRealtime() - oldStart);
        // Seconds left to wait, truncated: with requestTimeoutMs 60000 and a success 20500 ms ago,
        // (60000 - 20500) / 1000 = 39. With under 1000 ms left the result is 0, and a new
        // extension is allowed.
        requestTimeout = (AppConfig.requestTimeoutMs - oldSpareTime) / 1000;

        // 0 means no success has been saved yet; a success saved before a reboot is later than
        // the restarted clock and holds nothing back.
        if (oldStart == 0 || requestTimeout <= 0 || oldSpareTime < 0) {
            // The activity is the lifecycle owner, so the result is delivered only while it is at
            // least started, and each call adds its own observer.
            CalsalixStateManager.getInstance(activity).extendTimeLimit(sl).observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean status) {
                    AppLog.logDebug("Add Tome Result: " + status);
                    if (status != null && status) {
                        // Save timestamp
                        PrefsStore.put("OldStartCount", SystemClock.elapsedRealtime());
                        // The empty string tells the fragment to show its own added-time text.
                        value.postValue("");
                    } else {
                        // Not completed
                        value.postValue(activity.getString(R.string.time_not_added));
                    }
                }
            });
        } else {
            // Cooldown text with the remaining seconds in place of %d; no extension is attempted.
            value.postValue(activity.getString(R.string.retry_in_seconds).replace("%d", requestTimeout + ""));
        }
        return value;
    }
}
