/*
 * Shows a summary once the VPN is turned off: the server icon, the IP, the session length and the
 * traffic sent and received. newInstance packs these values into the arguments Bundle, and
 * initView reads them back, formats them and fills the binding.
 */
package com.brarivik.swiferdount.page.detail.off;

import android.os.Bundle;
import android.text.format.Formatter;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.VPNApp;
import com.brarivik.swiferdount.base.BaseFragment;
import com.brarivik.swiferdount.databinding.FragmentAdVpnOffBinding;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.util.TimeFormatter;

public class AdVpnOffFragment extends BaseFragment<AdVpnOffViewModel, FragmentAdVpnOffBinding> {

    /**
     * Upload is stored under "tx" and download under "rx"; initView must read the same keys.
     */
    public static AdVpnOffFragment newInstance(int resourceId, String ip, long duration, long upload, long download
    ) {
        AdVpnOffFragment fragment = new AdVpnOffFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", resourceId);
        bundle.putString("ip", ip);
        bundle.putLong("duration", duration);
        bundle.putLong("tx", upload);
        bundle.putLong("rx", download);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ad_vpn_off;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String ip = bundle.getString("ip", "");
        // A missing resourceId defaults to 0, which is passed unchanged to setImageResource.
        int resourceId = bundle.getInt("resourceId", 0);

        long duration = bundle.getLong("duration", 0);
        long upload = bundle.getLong("tx", 0);
        long download = bundle.getLong("rx", 0);

        // The duration goes to TimeFormatter untouched, so it must be in whatever unit that
        // formatter expects.
        String durationStr = TimeFormatter.formatDuration(duration);

        // Formatter.formatFileSize turns a byte count into a short size with units, using the
        // application context for locale.
        String txStr = Formatter.formatFileSize(VPNApp.getInstance(),upload);
        String rxStr = Formatter.formatFileSize(VPNApp.getInstance(),download);
        binding.ipText.setText(ip);
        binding.iconView.setImageResource(resourceId);
        binding.durationText.setText(durationStr);
        binding.rxText.setText(rxStr);
        binding.txText.setText(txStr);
        // Clears the stored "startVPN_t" preference each time the summary is shown, after the
        // values have been read.
        PrefsStore.remove("startVPN_t");

    }

    @Override
    protected void initData() {

    }
}
