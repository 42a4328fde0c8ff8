/*
 * Screen that lists installed apps, each with a check mark. initView builds the adapter over
 * packageList, an empty list that is later filled in place. loadPackages then shows a dialog,
 * observes the view model's LiveData and appends the result. Tapping a row asks the view model to
 * flip that app's selection, and only that row is redrawn once the stored change finishes.
 */
package com.brarivik.swiferdount.page.apps;

import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.base.adapter.BaseAdapter;
import com.brarivik.swiferdount.dao.AppInfoEntity;
import com.brarivik.swiferdount.databinding.ActivityPackageVpnBinding;

import java.util.ArrayList;
import java.util.List;

public class PackageVpnActivity extends BaseActivity<PackageVpnViewModel, ActivityPackageVpnBinding> implements View.OnClickListener, BaseAdapter.OnItemClickListener<AppInfoEntity> {
	private ArrayList<AppInfoEntity> packageList;
	private AppListAdapter adapter;

	private void loadPackages() {
		long timestamp = SystemClock.elapsedRealtime();
		ReportManager manager = ReportManager.getInstance();
		manager.reportEvent(110,
				"",
				0,
				0,
				timestamp);

		showCustomDialog();
		MutableLiveData<List<AppInfoEntity>> mutableLiveData = viewModel.loadAppList(this);
		mutableLiveData.observe(this, new Observer<List<AppInfoEntity>>() {
			@Override
			public void onChanged(List<AppInfoEntity> list) {
				dismissCustomDialog();
				// Time from the request to the result: for example, a start at 5000 ms and an
				// answer at 5800 ms gives 800.
				long takeUp = SystemClock.elapsedRealtime() - timestamp;
				// A null or empty list sends event 110 with 2 in place of 1, and the list stays
				// empty.
				if(list != null && list.size() > 0) {
					// The rows appear because the list is appended in place: it is the same list
					// the adapter holds, so notifyDataSetChanged redraws it.
					packageList.addAll(list);
					adapter.notifyDataSetChanged();
					manager.reportEvent(110,
							"",
							1,
							takeUp,
							timestamp);
				}
				else {
					manager.reportEvent(110,
							"",
							2,
							takeUp,
							timestamp);
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		// packageList and adapter must exist before loadPackages runs, because its observer writes
		// to both.
		packageList = new ArrayList<>();
		adapter = new AppListAdapter(this);
		adapter.setOnItemClickListener(this);
		adapter.setItems(packageList);
		binding.recyclerView.setAdapter(adapter);
		binding.setOnclickListener(this);
		loadPackages();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_package_vpn;
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AppInfoEntity obj, final int position) {
		MutableLiveData<Long> mutableLiveData = viewModel.toggleAppSelection(obj);
		// The entity was already flipped in place on the background thread, so rebinding that one
		// position is enough; the posted value is ignored.
		mutableLiveData.observe(this, aLong -> adapter.notifyItemChanged(position));
	}
}
