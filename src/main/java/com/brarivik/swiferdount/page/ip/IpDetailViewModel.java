/*
 * Empty ViewModel for the server detail screen. It adds only the Application constructor to
 * BaseViewModel.
 */
package com.brarivik.swiferdount.page.ip;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;

public class IpDetailViewModel extends BaseViewModel<RequestExecutor> {
    public IpDetailViewModel(@NonNull Application application) {
        super(application);
    }
}
