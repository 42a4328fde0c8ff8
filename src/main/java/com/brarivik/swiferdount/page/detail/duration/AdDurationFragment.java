/*
 * Shows a waiting message, then one second later asks AdDurationViewModel to extend the time limit
 * by a random short interval and displays the result. Progress is reported as event 105 with
 * stages 0, 1 and 2, each carrying startTime. runState is what the lifecycle callbacks and the
 * delayed step share.
 */
package com.brarivik.swiferdount.page.detail.duration;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseFragment;
import com.brarivik.swiferdount.base.config.AppConfig;
import com.brarivik.swiferdount.databinding.FragmentAdDurationBinding;
import com.brarivik.swiferdount.util.AppLog;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AdDurationFragment extends BaseFragment<AdDurationViewModel, FragmentAdDurationBinding> {
    /**
     * Elapsed-realtime start passed in by the activity; it goes into every report and is the base
     * for measured durations.
     */
    private long startTime;
    /**
     * 1 until resumed, 2 after a resume, 0 once destroyed; only 0 stops the delayed step, so a
     * timer firing before onResume still runs.
     */
    private int runState = 1;

    public static AdDurationFragment newInstance(long time) {
        AdDurationFragment fragment = new AdDurationFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("st", time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        runState = 0;
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ad_duration;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startTime = getArguments().getLong("st");
        // 1.Page load
        ReportManager.getInstance().reportEvent(105, "", 0, 0, startTime);

        startCountdown();
    }

    private void startCountdown() {
        binding.messageText.setText(getString(R.string.with_an_eu_ip_addres));
        // The one-second timer isn't tied to the fragment's lifecycle; the runState check in
        // onCountdownFinished is what stops work after destroy.
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            onCountdownFinished();
        });
    }

    private void onCountdownFinished() {
        AppLog.logDebug("Finished: " + runState);
        if (runState <= 0) return;

        // The same random interval is both requested and shown; with sl 30 the "%d" in the success
        // text becomes 30.
        int sl = AppConfig.randomShortInterval();

        viewModel.fetchStartMessage(getActivity(), sl).observe(this, message -> {
            // Milliseconds since startTime, reported with either outcome; an empty message means
            // the viewModel extended the limit.
            long duration = SystemClock.elapsedRealtime() - startTime;
            if (TextUtils.isEmpty(message)) {
                // 2.Time added
                ReportManager.getInstance().reportEvent(105, "", 1, duration, startTime);
                binding.messageText.setText(getString(R.string.every_configur_ation_fina).replace("%d", sl + ""));
            } else {
                // 3.Time not added
                ReportManager.getInstance().reportEvent(105, "", 2, duration, startTime);
                binding.messageText.setText(message);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        runState = 2;
    }
}
