/*
 * Shows the IP, location and calling code of a connected VPN session. newInstance stores the three
 * strings in the arguments, and initView copies them into the matching text views.
 */
package com.brarivik.swiferdount.page.detail.start;

import android.os.Bundle;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.base.BaseFragment;
import com.brarivik.swiferdount.databinding.FragmentAdVpnStartedBinding;

public class AdVpnStartedFragment extends BaseFragment<AdVpnStartedViewModel, FragmentAdVpnStartedBinding> {

    public static AdVpnStartedFragment newInstance(String ip, String location, String calling_code) {
        AdVpnStartedFragment fragment = new AdVpnStartedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ip", ip);
        bundle.putString("location", location);
        // The parameter calling_code is stored under the key "callingCode", which initView must
        // read back under the same spelling.
        bundle.putString("callingCode", calling_code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ad_vpn_started;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Missing keys fall back to empty strings, so the text views show blank text instead of
        // failing.
        String ip = bundle.getString("ip", "");
        String location = bundle.getString("location", "");
        String calling_code = bundle.getString("callingCode", "");
        binding.ipText.setText(ip);
        binding.locationText.setText(location);
        binding.callingCodeText.setText(calling_code);

    }

    @Override
    protected void initData() {

    }
}
