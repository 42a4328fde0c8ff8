/*
 * Reads and flips a string preference stored under AppConfig.startupTrigger and exposes it as a
 * Boolean through one-off LiveData objects. Null, empty or valueNo all count as off, and any other
 * stored string counts as on. switchMode writes the opposite value at once and posts the new
 * state.
 */
package com.brarivik.swiferdount.page.setting;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.brarivik.swiferdount.base.config.AppConfig;
import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;
import com.brarivik.swiferdount.util.PrefsStore;

public class ConfigViewModel extends BaseViewModel<RequestExecutor> {


    public ConfigViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> hasConfig() {
        // postValue delivers on the main thread, after the current message completes, so observers
        // get the value once they are attached.
        MutableLiveData<Boolean> configEnabled = new MutableLiveData<>();
        String currentConfig = (String) PrefsStore.get(AppConfig.startupTrigger, "");

        // For example, a stored "" gives false and a stored valueYes gives true.
        boolean adEnabled = currentConfig != null && !currentConfig.isEmpty() && !currentConfig.equals(AppConfig.valueNo);

        configEnabled.postValue(adEnabled);
        return configEnabled;
    }

    // Flips the stored setting and posts the new state
    public MutableLiveData<Boolean> switchMode(ConfigActivity activity) {
        MutableLiveData<Boolean> configEnabled = new MutableLiveData<>();

        String value = (String) PrefsStore.get(AppConfig.startupTrigger, "");

        // Stays false, the result, when the stored value was on.
        boolean isEnabled = false;
        // The off test matches hasConfig exactly, so any value read as off becomes valueYes and
        // any value read as on becomes valueNo.
        if (value == null || value.isEmpty() || value.equals(AppConfig.valueNo)) {
            isEnabled = true;
            PrefsStore.put(AppConfig.startupTrigger, AppConfig.valueYes);
        } else {
            PrefsStore.put(AppConfig.startupTrigger, AppConfig.valueNo);
        }

        configEnabled.postValue(isEnabled);
        return configEnabled;
    }

}
