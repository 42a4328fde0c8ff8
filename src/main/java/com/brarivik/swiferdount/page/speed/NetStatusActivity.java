/*
 * Network status screen that shows live download and upload text from VpnManager and a latency
 * figure. initData starts a half-second polling loop bound to the activity lifecycle. initView
 * runs one latency measurement, and the test button runs another. Each measurement runs on the IO
 * scheduler and shows a loading dialog until its result arrives on the main thread. It reports
 * event 108 with status 0 at the start and 1 or 2 at the end.
 */
package com.brarivik.swiferdount.page.speed;

import android.os.SystemClock;
import android.view.View;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.databinding.ActivityNetStatusBinding;
import com.brarivik.swiferdount.utils.networks.LatencyChecker;
import com.brarivik.swiferdount.vpn.VpnManager;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NetStatusActivity extends BaseActivity<NetStatusViewModel, ActivityNetStatusBinding> implements View.OnClickListener {
    @Override
    protected void initData() {
        binding.setOnclickListener(this);

        // Refreshes the status texts every half second while the screen is alive
        Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(t -> {
                    // The texts arrive already formatted from VpnManager and are shown as they
                    // are.
                    String downloadSpeedText = VpnManager.getInstance().getDownloadText();
                    String uploadSpeedText = VpnManager.getInstance().getUploadText();
                    binding.downloadText.setText(downloadSpeedText);
                    binding.uploadText.setText(uploadSpeedText);
                });


    }

    @Override
    protected void initView() {
        measurePing();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_test:
                measurePing();
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_net_status;
    }


    /**
     * Repeated taps start separate measurements, and each one dismisses the dialog when it
     * finishes.
     */
    private void measurePing() {
        final long startTime = SystemClock.elapsedRealtime();
        ReportManager.getInstance().reportEvent(108, "", 0, 0, startTime);
        showCustomDialog();

        // The target can be overridden with the system property swiferdount.latency.url; without
        // it the default URL in the code is used, and measureMedian is called with 1.
        Observable.fromCallable(() -> LatencyChecker.getInstance().measureMedian(1, System.getProperty("swiferdount.latency.url", "https://www.google.com/")))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    dismissCustomDialog();
                    long duration = SystemClock.elapsedRealtime() - startTime;
                    // A zero or negative result counts as failure and shows MsrtUnavl; a positive
                    // value such as 42 shows "42 ms".
                    if (res <= 0) {
                        ReportManager.getInstance().reportEvent(108, "", 2, duration, startTime);
                        binding.latencyText.setText(R.string.MsrtUnavl);
                    } else {
                        ReportManager.getInstance().reportEvent(108, "", 1, duration, startTime);
                        binding.latencyText.setText(res + " ms");
                    }
                });
    }
}
