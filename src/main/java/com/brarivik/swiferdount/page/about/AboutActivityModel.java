/*
 * View model for the about screen; its only job is to give the activity the version name read from
 * AppConfig.
 */
package com.brarivik.swiferdount.page.about;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.util.AppConfig;

public class AboutActivityModel extends BaseViewModel {

    public AboutActivityModel(@NonNull Application application) {
        super(application);
    }

	/**
	 * Returns the app's version name.
	 */
	public String getVersionName() {
		return AppConfig.getVersionName();
	}
}
