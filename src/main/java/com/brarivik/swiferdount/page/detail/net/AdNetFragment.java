/*
 * Drives one latency check at a time and keeps AdDetailActivity informed by posting AppInfoDetail
 * events with code 306, one when a check starts and one when it ends. startLatencyCheck updates
 * the message text, reports status 0, posts the start event and hands startTime to LatencyChecker.
 * The callback reports status 2 or 1 and posts a finish or "top_up" event. The subscriber restarts
 * the check with a fresh start time. lifecycleState is shared with the callback so that results
 * arriving after onDestroy touch neither the binding nor the bus.
 */
package com.brarivik.swiferdount.page.detail.net;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseFragment;
import com.brarivik.swiferdount.databinding.FragmentAdDurationBinding;
import com.brarivik.swiferdount.event.AppInfoDetail;
import com.brarivik.swiferdount.page.detail.AdDetailActivity;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.utils.networks.LatencyChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Runs a latency check and reports its progress to AdDetailActivity through EventBus. A "top_up"
 * event addressed to this class restarts the check.
 */
public class AdNetFragment extends BaseFragment<AdNetViewModel, FragmentAdDurationBinding> {

    /**
     * Elapsed-realtime base sent to the checker and to the start report; taken from the "st"
     * argument on the first run and reset on each retry.
     */
    private long startTime;

    // 0 once destroyed; latency results arriving after that are ignored
    private int lifecycleState = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ad_duration;
    }

    private void startLatencyCheck(boolean isNeedReset) {
        binding.messageText.setText(getString(R.string.latency_check));
        // The first run keeps the caller's start time; a retry measures from now instead.
        if (isNeedReset) {
            startTime = SystemClock.elapsedRealtime();
        }
        ReportManager.getInstance().reportEvent(106,"",0,0L,startTime);
        AppInfoDetail appInfoDetail = new AppInfoDetail();
        appInfoDetail.setVersionCode(306);
        appInfoDetail.setName(getString(R.string.wifi_settings));
        // Addressed to AdDetailActivity, so this fragment's own subscriber, which matches only its
        // own class name, ignores these posts.
        appInfoDetail.setPackageName(AdDetailActivity.class.getName());
        EventBus.getDefault().post(appInfoDetail);
        // The callback may arrive after the view is gone, so it checks lifecycleState first;
        // reporting and posting happen only while the fragment is alive.
        LatencyChecker.getInstance().measureAsync(1, startTime, ((isSuccess, time, pingMs) -> {
            AppLog.logDebug("Finished: " + lifecycleState);
            // onCreate sets 1 and onResume sets 2, so both count as alive; only the 0 set in
            // onDestroy stops the callback.
            if (lifecycleState <=0) {
                return;
            }
            if (isSuccess) {
                ReportManager.getInstance().reportEvent(106,"",2,pingMs,time);
                binding.messageText.setText(getString(R.string.latency_check_finish));
                AppInfoDetail appInfoDetail1 = new AppInfoDetail();
                appInfoDetail1.setVersionCode(306);
                appInfoDetail1.setName(getString(R.string.launcher_internet));
                appInfoDetail1.setPackageName(AdDetailActivity.class.getName());
                EventBus.getDefault().post(appInfoDetail1);
            }else {
                ReportManager.getInstance().reportEvent(106,"",1,pingMs,time);
                // Replaces the literal text %d with the decimal ping value, for example 120 gives
                // "120"; no format call is made, so a string without %d shows no number.
                binding.messageText.setText(getString(R.string.connect_failed).replace("%d",""+pingMs));
                AppInfoDetail appInfoDetail1 = new AppInfoDetail();
                appInfoDetail1.setVersionCode(306);
                appInfoDetail1.setName(getString(R.string.top_up));
                appInfoDetail1.setPackageName(AdDetailActivity.class.getName());
                EventBus.getDefault().post(appInfoDetail1);
            }
        }));
    }

    /**
     * The start time travels in the arguments Bundle under "st", so initView reads it back even
     * after the fragment is recreated.
     */
    public static AdNetFragment newInstance(long st) {
        AdNetFragment fragment = new AdNetFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("st", st);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        startTime = bundle.getLong("st");
        startLatencyCheck(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so retry events are received for
        // the fragment's whole life, not only while it is visible.
        EventBus.getDefault().register(this);
        lifecycleState = 1;
    }

    @Override
    public void onDestroy() {
        // Cleared before unregistering so that a latency callback still pending sees the fragment
        // as gone.
        lifecycleState = 0;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = 2;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//主线程
    public void onServerMessageEvent(AppInfoDetail eventBean) {
        if (eventBean==null){
            return;
        }
        String packageName = eventBean.getPackageName();
        if (TextUtils.isEmpty(packageName)){
            return;
        }
        // Only events for this class with code 306 and the localized "top_up" name start a retry.
        // Names are compared case-insensitively.
        if (!packageName.equalsIgnoreCase(AdNetFragment.class.getName())){
            return;
        }
        int versionCode = eventBean.getVersionCode();
        if (versionCode == 306){
            String name = eventBean.getName();
            if (TextUtils.isEmpty(name)){
                return;
            }
            if (name.equalsIgnoreCase(getString(R.string.top_up))){
                // A retry resets startTime, so the reported timings count from the moment of the
                // retry.
                startLatencyCheck(true);
            }
        }
    }
}
