/*
 * Schedules a one-off background job that runs the used-up action after a delay, given either in
 * milliseconds or in whole minutes. Each schedule replaces any job still pending under the same
 * unique work name, so only the latest delay counts.
 */
package vpn.core.ipc.service.usedup;

import app.compat.Logger;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.calsalix.core.coreservice.usedup.UsedUpActionWorker;

import java.util.concurrent.TimeUnit;

public class UsedUpScheduler {
    public static final String TAG = "a";

    public Context appContext;
    public long startedAt;
    public long delayMillis;

    public UsedUpScheduler(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
    }

    public final void scheduleWork(long delayMillis) {
        // Elapsed realtime counts from boot, including deep sleep, so changes to the wall clock do
        // not affect it.
        this.startedAt = SystemClock.elapsedRealtime();
        this.delayMillis = delayMillis;

        Logger.info(TAG, "startWork@start, for delay milliseconds: " + this.delayMillis);

        WorkManager.getInstance(this.appContext).enqueueUniqueWork(
                "used_up_action_worker",
                ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(UsedUpActionWorker.class)
                        .setInitialDelay(this.delayMillis, TimeUnit.MILLISECONDS)
                        .build()
        );
    }

    public void scheduleWorkForMinutes(int limitedMinutes) {
        Logger.info(TAG, "startWork@limitedMinutes: " + limitedMinutes);

        if (limitedMinutes <= 0) {
            // No positive limit, nothing to schedule
            Logger.info(TAG, "startWork@no need");
            return;
        }
        // Long arithmetic avoids int overflow; e.g. 90 minutes becomes 5,400,000 ms.
        scheduleWork(limitedMinutes * 60L * 1000L);
    }
}
