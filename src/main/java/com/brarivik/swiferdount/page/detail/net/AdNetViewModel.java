/*
 * Bare ViewModel for the latency-check fragment, typed to RequestExecutor; it adds no state or
 * behaviour.
 */
package com.brarivik.swiferdount.page.detail.net;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;

public class AdNetViewModel extends BaseViewModel<RequestExecutor> {

    public AdNetViewModel(@NonNull Application application) {
        super(application);

    }

}
