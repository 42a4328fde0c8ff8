/*
 * View model for the network status screen that adds nothing beyond the BaseViewModel constructor;
 * the activity reaches VpnManager and LatencyChecker directly.
 */
package com.brarivik.swiferdount.page.speed;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;

public class NetStatusViewModel extends BaseViewModel<RequestExecutor> {
    public NetStatusViewModel(@NonNull Application application) {
        super(application);
    }
}
