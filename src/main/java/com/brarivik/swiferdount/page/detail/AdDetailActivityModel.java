/*
 * Adds nothing to BaseViewModel beyond passing the Application up; the activity uses it as its
 * type parameter.
 */
package com.brarivik.swiferdount.page.detail;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;

public class AdDetailActivityModel extends BaseViewModel<RequestExecutor> {
    public AdDetailActivityModel(@NonNull Application application) {
        super(application);
    }
}
