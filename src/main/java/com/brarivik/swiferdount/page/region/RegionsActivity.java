/*
 * Shows the server regions in a two-column grid, loads them through RegionsActivityModel and hands
 * the chosen one back over the EventBus. initView builds the adapter around the servers list,
 * marks VpnManager's current server as selected and starts loadServers. Each result replaces the
 * list contents in place, so the adapter keeps reading the same list object. A null or empty
 * result shows a lazily inflated empty view, whose retry button reloads with isRetry true. Picking
 * a cell posts an AppInfoDetail carrying the group and closes the screen.
 */
package com.brarivik.swiferdount.page.region;

import android.os.SystemClock;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.calsalix.core.beans.ServerGroup;
import com.calsalix.core.beans.VPNServer;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.base.adapter.BaseAdapter;
import com.brarivik.swiferdount.databinding.ActivityRegionsBinding;
import com.brarivik.swiferdount.databinding.VsEmptyBinding;
import com.brarivik.swiferdount.event.AppInfoDetail;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.util.ToastHelper;
import com.brarivik.swiferdount.utils.networks.NetworkUtils;
import com.brarivik.swiferdount.vpn.VpnManager;

import java.util.ArrayList;
import java.util.List;

public class RegionsActivity extends BaseActivity<RegionsActivityModel, ActivityRegionsBinding> implements View.OnClickListener, BaseAdapter.OnItemClickListener<ServerGroup> {
    private RegionAdapter adapter;
    /**
     * Binding of the empty view, null until the stub is first inflated.
     */
    private VsEmptyBinding emptyBinding;
    private VPNServer selectedServer;
    /**
     * The one list shared with the adapter; it is refilled with clear and addAll rather than
     * replaced.
     */
    private ArrayList<ServerGroup> servers;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        servers = new ArrayList<>();
        adapter = new RegionAdapter();
        adapter.setOnItemClickListener(this);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        binding.recyclerView.setAdapter(adapter);
        adapter.setItems(servers);
        binding.setOnclickListener(this);
        // Read once when the screen opens; later server changes don't move the highlight.
        selectedServer = VpnManager.getInstance().currentServer;
        adapter.setSelectedServer(selectedServer);
        loadServers(false);

    }

    /**
     * Shows the loading dialog first; the offline return and the result callback both dismiss it.
     */
    private void loadServers(boolean isRetry) {
        showCustomDialog();

        // The offline check only applies to retries; the first load goes ahead without it.
        if (isRetry && !NetworkUtils.isNetworkConnected(this)) {
            ToastHelper.showToast(getString(R.string.you_are_not_connected_to_the_internet));
            dismissCustomDialog();
            return;
        }

        // elapsedRealtime is monotonic, so the measured duration ignores wall-clock changes. Event
        // 101 is reported with status 0 here, then with 1 on data or 2 on an empty result,
        // together with the elapsed milliseconds.
        final long startTime = SystemClock.elapsedRealtime();
        ReportManager.getInstance().reportEvent(101, "", 0, 0, startTime);
        // The observer is bound to this activity's lifecycle, so its callbacks stop once the
        // activity is destroyed.
        viewModel.getServers(this, isRetry).observe(this, new Observer<List<ServerGroup>>() {
            @Override
            public void onChanged(List<ServerGroup> serverList) {
                dismissCustomDialog();
                long duration = SystemClock.elapsedRealtime() - startTime;
                if (serverList != null && serverList.size() > 0) {
                    servers.clear();
                    servers.addAll(serverList);
                    adapter.notifyDataSetChanged();


                    // After a successful retry, the empty view shown earlier is hidden again.
                    if (emptyBinding != null) emptyBinding.root.setVisibility(View.GONE);
                    ReportManager.getInstance().reportEvent(101, "", 1, duration, startTime);
                } else {
                    // The empty-state view is inflated lazily from its stub the first time no servers are returned
                    if (!binding.emptyStub.isInflated()) {
                        View inflated = binding.emptyStub.getViewStub().inflate();
                        // emptyBinding stays null if the inflated view carries no binding, which
                        // the null check below tolerates.
                        emptyBinding = DataBindingUtil.getBinding(inflated);
                    }
                    if (emptyBinding != null) emptyBinding.root.setVisibility(View.VISIBLE);
                    ReportManager.getInstance().reportEvent(101, "", 2, duration, startTime);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks arrive through binding.setOnclickListener, so only the back and retry ids are
        // handled and other ids are ignored.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_retry:
                loadServers(true);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regions;
    }

    @Override
    public void onItemClick(ServerGroup data, int position) {
        // The receiver is named by MainActivity's class name stored in packageName, and the
        // selected ServerGroup travels as the tag.
        AppInfoDetail event = new AppInfoDetail();
        event.setTag(data);
        event.setPackageName(MainActivity.class.getName());
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        // The screen closes right after posting, so the pick is handed over only through the
        // event.
        finish();
    }
}
