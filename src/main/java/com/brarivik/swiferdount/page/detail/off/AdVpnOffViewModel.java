/*
 * Bare ViewModel for the VPN-off summary fragment, typed to RequestExecutor, with no added state
 * or behaviour.
 */
package com.brarivik.swiferdount.page.detail.off;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;

public class AdVpnOffViewModel extends BaseViewModel<RequestExecutor> {
    public AdVpnOffViewModel(@NonNull Application application) {
        super(application);
    }

}
