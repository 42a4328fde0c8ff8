/*
 * About screen. In initView it wires the back button through data binding, sets the version label
 * from the view model, and sends event 119 to ReportManager; initData does nothing here.
 */
package com.brarivik.swiferdount.page.about;

import android.os.SystemClock;
import android.view.View;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.databinding.ActivityDonutAboutBinding;

public class DonutAboutActivity extends BaseActivity<AboutActivityModel, ActivityDonutAboutBinding> implements View.OnClickListener {
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
	    binding.setOnclickListener(this);
	    final String versionName = viewModel.getVersionName();
	    // The label reads like "v1.2".
	    binding.setVersion("v" + versionName);
	    // Elapsed realtime counts from boot, not wall-clock time, so it is unaffected by changes
	    // to the device clock.
	    long timestamp = SystemClock.elapsedRealtime();
	    ReportManager manager = ReportManager.getInstance();
	    manager.reportEvent(119,
			    "",
			    1,
			    0,
			    timestamp);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_donut_about;
    }

    @Override
    public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			finish();
		}
    }
}
