/*
 * Thin view model that forwards the region list request to VpnManager, passing the activity and
 * the retry flag through unchanged.
 */
package com.brarivik.swiferdount.page.region;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.calsalix.core.beans.ServerGroup;
import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.vpn.VpnManager;

import java.util.List;

public class RegionsActivityModel extends BaseViewModel {
    public RegionsActivityModel(@NonNull Application application) {
        super(application);
    }

    /**
     * No caching happens here, so each call reaches VpnManager again and returns whatever LiveData
     * it provides.
     */
    public MutableLiveData<List<ServerGroup>> getServers(RegionsActivity activity, boolean isRetry) {
        return VpnManager.getInstance().loadServers(activity, isRetry);
    }
}
