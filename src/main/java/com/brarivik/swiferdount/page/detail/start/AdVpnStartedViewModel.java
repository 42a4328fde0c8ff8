/*
 * Bare ViewModel for the VPN-started fragment, typed to RequestExecutor; it holds no state and no
 * logic of its own.
 */
package com.brarivik.swiferdount.page.detail.start;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;

public class AdVpnStartedViewModel extends BaseViewModel<RequestExecutor> {
    public AdVpnStartedViewModel(@NonNull Application application) {
        super(application);
    }

}
