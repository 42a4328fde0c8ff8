/*
 * WorkManager job that, when run, logs the event and calls VpnServiceLauncher.stopVpn with
 * ServiceCodes.CODE_ERROR. It then reports success, so the work is not retried.
 */
package com.calsalix.core.coreservice.usedup;

import app.compat.Logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calsalix.core.VpnServiceLauncher;
import com.calsalix.core.config.ServiceCodes;

public class UsedUpActionWorker extends Worker {
    public static final String TAG = "UsedUpActionWorker";

    public UsedUpActionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.info(TAG, "doWork@stop core service");

        VpnServiceLauncher.stopVpn(getApplicationContext(), ServiceCodes.CODE_ERROR);

        // Success is returned once stopVpn returns; its outcome is not checked.
        return Result.success();
    }
}
