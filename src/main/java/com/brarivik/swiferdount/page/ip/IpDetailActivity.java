/*
 * Shows the address, location and calling code of the server that VpnManager reports as current,
 * and closes on back. When there is no current server, the fields keep whatever the layout gives
 * them and event 109 is not reported, because the early return comes before both.
 */
package com.brarivik.swiferdount.page.ip;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.calsalix.core.beans.VPNServer;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.databinding.ActivityIpDetailBinding;
import com.brarivik.swiferdount.util.CountryCodes;
import com.brarivik.swiferdount.vpn.VpnManager;

public class IpDetailActivity extends BaseActivity<IpDetailViewModel, ActivityIpDetailBinding> implements View.OnClickListener {
    private VPNServer currentServer;
    @Override
    protected void initView() {
        binding.setOnclickListener(this);
        currentServer = VpnManager.getInstance().getCurrentServer();
        if (currentServer == null) return;
        binding.addressValue.setText(currentServer.getAddress());
        String location = CountryCodes.getCountryName(currentServer.getRegionCode());
        String cityName = currentServer.getName();
        if (!TextUtils.isEmpty(cityName)) {
            // Location reads as the country name, a dash, then the server name. It is just the
            // country when the name is empty.
            location += "-" + cityName;
        }
        binding.locationValue.setText(location);
        String code = CountryCodes.getCountryCode(this, currentServer.getRegionCode());
        // The calling code is shown with a leading plus, so code 44 displays as +44.
        binding.callingCodeValue.setText("+" + code);
        ReportManager.getInstance().reportEvent(109, "", 1, 0, SystemClock.elapsedRealtime());
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
    @Override
    protected void initData() {
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ip_detail;
    }
}
