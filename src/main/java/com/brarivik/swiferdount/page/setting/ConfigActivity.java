/*
 * Screen with a single on/off switch for the preference kept by ConfigViewModel. initView reads
 * the current state to draw the icon. Each tap on the row or the switch asks the view model to
 * flip the value, then redraws the icon and reports the new state.
 */
package com.brarivik.swiferdount.page.setting;

import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.Observer;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.databinding.ActivityConfigBinding;

public class ConfigActivity extends BaseActivity<ConfigViewModel, ActivityConfigBinding> implements View.OnClickListener {


    @Override
    protected void initData() {


    }

    /**
     * v_top is drawn for on and hcg for off.
     */
    private void updateIcon(boolean isOn) {
        binding.switchIcon.setImageResource(isOn ? R.drawable.v_top : R.drawable.hcg);
    }

    private void toggleConfig() {
        // A fresh observer is attached on every tap; switchMode has already written the preference
        // before returning, so the icon follows the saved value.
        viewModel.switchMode(this).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean newState) {
                updateIcon(newState);
                // Turning on reports 115 and turning off reports 116.
                int eventCode = (newState) ? 115 : 116;
                ReportManager.getInstance().reportEvent(eventCode, "", 1, 0, SystemClock.elapsedRealtime());
            }
        });
    }

    @Override
    protected void initView() {
        binding.setOnclickListener(this);
        viewModel.hasConfig().observe(this, this::updateIcon);
        // Event 114 is sent each time the screen's view is set up.
        ReportManager.getInstance().reportEvent(114, "", 1, 0, SystemClock.elapsedRealtime());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.setting_row || viewId == R.id.switch_view) {
            toggleConfig();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config;
    }
}
