/*
 * ViewModel for the feedback mail screen that only passes through the app description from
 * AppConfig, which the activity places in the mail body.
 */
package com.brarivik.swiferdount.page.feedback;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;
import com.brarivik.swiferdount.util.AppConfig;

public class EmailToViewModel extends BaseViewModel<RequestExecutor> {
    public EmailToViewModel(@NonNull Application application) {
        super(application);
    }

    public String getAppInfo() {
        return AppConfig.getAppInfo();
    }
}
