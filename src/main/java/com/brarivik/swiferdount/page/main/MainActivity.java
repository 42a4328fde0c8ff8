/*
 * Drives the main VPN screen. The connect button, region events and an incoming intent all lead
 * through prepareVpnAfterUnlock and startVpnPrepare to the system VPN consent step.
 * onActivityResult then calls startConnection, which launches the VPN service with a server list.
 * VpnManager holds the connection state (1 disconnected, 2 connecting, 3 connected, 4 failed), and
 * changes arrive as ValueHolder events on the main thread. onServerStatusEvent compares each state
 * with lastStatus to report outcomes and calls updateStatusView, which swaps lazily inflated state
 * panels and starts the traffic-timer and progress intervals. The trigger flags choose the report
 * placement and are cleared once onVpnConnected has the connected server.
 */
package com.brarivik.swiferdount.page.main;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.VpnService;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.calsalix.core.VpnServiceLauncher;
import com.calsalix.core.CalsalixStateManager;
import com.calsalix.core.beans.ServerGroup;
import com.calsalix.core.beans.VPNServer;
import com.calsalix.core.config.ServiceCodes;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.util.TimeFormatter;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.util.ImageLoader;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.util.ToastHelper;
import com.brarivik.swiferdount.util.ActivityNavigator;
import com.brarivik.swiferdount.util.ShareUtil;
import com.brarivik.swiferdount.ad.manager.AdProviderRouter;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.base.config.AppConfig;
import com.brarivik.swiferdount.databinding.ActivityMainBinding;
import com.brarivik.swiferdount.databinding.ServerOkBinding;
import com.brarivik.swiferdount.databinding.ServerOkFailedBinding;
import com.brarivik.swiferdount.databinding.ServerOkNotBinding;
import com.brarivik.swiferdount.databinding.ServerOkingBinding;
import com.brarivik.swiferdount.vpn.VpnManager;
import com.brarivik.swiferdount.model.VPNParameters;
import com.brarivik.swiferdount.page.about.DonutAboutActivity;
import com.brarivik.swiferdount.page.apps.PackageVpnActivity;
import com.brarivik.swiferdount.page.faq.AnswerActivity;
import com.brarivik.swiferdount.page.feedback.EmailToActivity;
import com.brarivik.swiferdount.page.ip.IpDetailActivity;
import com.brarivik.swiferdount.page.region.RegionsActivity;
import com.brarivik.swiferdount.page.setting.ConfigActivity;
import com.brarivik.swiferdount.page.speed.NetStatusActivity;
import com.brarivik.swiferdount.page.web.WebNetActivity;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.analytics.UploadScheduler;
import com.brarivik.swiferdount.view.DisconnectDialog;
import com.brarivik.swiferdount.event.AppInfo;
import com.brarivik.swiferdount.event.AppInfoDetail;
import com.brarivik.swiferdount.event.ValueHolder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<MainActivityModel, ActivityMainBinding>
        implements View.OnClickListener {

    /**
     * Server list handed to VpnServiceLauncher.startVpn. A region event fills it from a
     * ServerGroup. If it is null or empty at connect time, startConnection loads servers and keeps
     * viewModel.collectTopServers of the result. Its first entry's region code is reported when
     * hasSelectedServer is set.
     */
    private ArrayList<VPNServer> servers;

    /**
     * Set by the reconnect buttons and by the 306 event. Together with hasSelectedServer it makes
     * restartVpn reconnect after stopping, and it feeds getConnectPlacement; cleared by
     * onVPNServerEvent and by a plain connect click.
     */
    private boolean fromUserClick = false;
    /**
     * True once a region event has supplied a ServerGroup, so the next connection uses that
     * group's servers and reports its region code.
     */
    private boolean hasSelectedServer = false;
    /**
     * Set only by the 124 event that carries no ServerGroup; it changes which placement
     * getConnectPlacement picks for reporting.
     */
    private boolean fromRegionSwitch = false;
    /**
     * Set when startConnection begins and cleared when state 3 is first seen; onVPNServerEvent
     * passes its value to onVpnConnected.
     */
    private boolean connectingFlag = false;
    /**
     * Set when the user confirms the disconnect dialog. It makes restartVpn report event 104
     * around the stop, and it lets onServerStatusEvent show the disconnect detail once, clearing
     * it there.
     */
    private boolean disconnectConfirmed = false;

    /**
     * Fed by the time-left observer in initData and lowered by 1000 on each timer tick.
     */
    private long remainingMillis = 0L;
    /**
     * Guards against starting a second traffic-timer interval; cleared whenever updateTrafficTimer
     * sees a state other than 3.
     */
    private boolean timerRunning = false;

    /**
     * Connecting progress as a percentage, kept between 0 and 100; raised by updateStatusView and
     * by the progress interval, and reset to 0 outside state 2.
     */
    private int progress = 0;
    /**
     * Guards against starting a second progress interval while connecting.
     */
    private boolean progressRunning = false;
    /**
     * Never reset, so the open report for placement 301 is sent at most once for the life of this
     * activity, while each click is reported.
     */
    private boolean adReported = false;
    /**
     * Non-null only while a registered receiver is waiting for the device to be unlocked.
     */
    private BroadcastReceiver userPresentReceiver;

    /**
     * Shared by the system consent activity and the direct calls from startVpnPrepare, so
     * onActivityResult handles both.
     */
    private static final int REQUEST_CODE_VPN_PERMISSION = 16;

    /**
     * Each panel binding stays null until its ViewStub is inflated by updateStatusView for the
     * matching state.
     */
    private ServerOkBinding connectedBinding;
    private ServerOkingBinding connectingBinding;
    private ServerOkNotBinding notConnectedBinding;
    private ServerOkFailedBinding failedBinding;

    /**
     * Last state handled by onServerStatusEvent or set by startConnection. It starts at 0, so the
     * first real state is never treated as a repeat.
     */
    private int lastStatus;


    private void showFlag(String code) {
        // The view model maps the region code to a drawable resource, which is then loaded into
        // the top-bar flag image.
        int resId = viewModel.getFlagResId(code);
        ImageLoader.getInstance().showImage(resId, binding.includeMainTop.flagImage);
    }

    private void unregisterUserPresentReceiver() {
        // The null check lets this be called repeatedly. unregisterReceiver throws for a receiver
        // that is not registered, and clearing the field marks it gone.
        if (userPresentReceiver == null) {
            return;
        }
        unregisterReceiver(userPresentReceiver);
        userPresentReceiver = null;
    }

    // 状态值：1 断开，2 连接中，3 已连接，4 失败
    private void updateAnimations(int state) {
        // Each icon background is cast to AnimationDrawable, so those layouts need animation-list
        // backgrounds. Only the panel matching the state runs; the others stop. The failed panel
        // has no animation handled here.
        if (binding == null) {
            return;
        }

        // 断开状态动画
        if (notConnectedBinding != null) {
            AnimationDrawable drawable = (AnimationDrawable) notConnectedBinding.okIcon.getBackground();
            if (state == 1) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }

        // 已连接动画
        if (connectedBinding != null) {
            AnimationDrawable drawable = (AnimationDrawable) connectedBinding.icon.getBackground();
            if (state == 3) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }

        // 连接中动画
        if (connectingBinding != null) {
            AnimationDrawable drawable = (AnimationDrawable) connectingBinding.icon.getBackground();
            if (state == 2) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
    }

    /**
     * VpnService.prepare returns null when consent is already granted. Every outcome ends in
     * onActivityResult with the same request code, so granted, denied and failed all share one
     * handler.
     */
    private void startVpnPrepare() {
        // Runs 100 ms later on the UI thread, so prepare and the consent launch happen on the main
        // thread.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            Intent intent;
            try {
                intent = VpnService.prepare(this);
            } catch (Exception e) {
                // 准备失败：按未授权回调
                onActivityResult(REQUEST_CODE_VPN_PERMISSION, RESULT_CANCELED, null);
                return;
            }

            if (intent != null) {
                ActivityUtils.startActivityForResult(this, intent, REQUEST_CODE_VPN_PERMISSION);
            } else {
                // 权限已授予：直接回调成功结果
                onActivityResult(REQUEST_CODE_VPN_PERMISSION, RESULT_OK, null);
            }
        }, 100);
    }

    private void handleIntentAction() {
        // getIntent returns the intent most recently passed to setIntent, which onNewIntent
        // updates before calling here.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra reads as -1; only the value 1 starts the unlock-aware permission flow.
        int action = intent.getIntExtra("key_extra_action", -1);
        if (action != 1) {
            return;
        }
        prepareVpnAfterUnlock();
    }

    private void showAd() {
        // The frame is emptied first, so at most one ad view sits in it even when no provider or
        // view is returned.
        binding.contentFrame.removeAllViews();

        AdProvider adProvider = AdProviderRouter.getInstance().getProvider(301);
        if (adProvider == null) {
            return;
        }
        // The same uuid is captured by both report calls, tying the open and click reports of this
        // one ad showing together.
        String uuid = VPNParameters.getInstance().generateUuid();
        View view = (View) adProvider.show(this, 301, new AdShowListener() {
            @Override
            public void onAdOpened(int placement) {
                if (adReported) {
                    return;
                }
                ReportManager.getInstance().reportAd(301, 0, uuid);
                adReported = true;
            }

            @Override
            public void onAdClosed(int placement, boolean isTimeout, boolean isCompleted) {

            }

            @Override
            public void onAdClicked(int placement) {
                ReportManager.getInstance().reportAd(301, 1, uuid);
            }
        });
        // show can return no view; the frame then stays empty.
        if (view == null) {
            return;
        }
        binding.contentFrame.addView(view);
    }

    /**
     * startedAt is the elapsedRealtime value saved under startVPN_t in onActivityResult. Reports
     * use it as the start time and subtract it from the current time to get durations.
     */
    private void startConnection(long startedAt) {
        connectingFlag = true;
        progress = 0;
        // The state is set to 2 before the availability check. If the service is unavailable, it
        // is rolled back to 1 and the disconnected view is drawn.
        VpnManager.getInstance().setConnectionState(2);

        if (!VpnManager.getInstance().isVpnAvailable()) {
            VpnManager.getInstance().setConnectionState(1);
            lastStatus = 1;
            updateStatusView(new ValueHolder(1));
            return;
        }

        lastStatus = 2;
        updateStatusView(new ValueHolder(2));

        // The placement depends on which trigger flags are set. The same call in
        // onServerStatusEvent reproduces it for the failure report.
        int placement = viewModel.getConnectPlacement(fromUserClick, hasSelectedServer, fromRegionSwitch);
        // The region code is sent only for a user-selected server list; otherwise an empty code is
        // reported.
        String selCode = hasSelectedServer && servers != null && !servers.isEmpty()
                ? servers.get(0).getRegionCode() : "";
        ReportManager.getInstance().reportEvent(placement, selCode,
                0, 0L, startedAt);

        // Token between 1000 and 2000 inclusive. For example, Math.random() 0.4567 gives 456.7,
        // which rounds to 457, plus 1000 gives "1457".
        int randomInt = (int) (Math.round(Math.random() * 1000) + 1000);
        String token = String.valueOf(randomInt);

        // With no servers at hand, startVpn waits for the asynchronous load, so in this branch the
        // service starts only inside the callback.
        if (servers == null || servers.isEmpty()) {
            AppLog.logError("Ing Server...");
            VpnManager.getInstance().loadServers(this, false).observe(this, fromServer -> {
                AppLog.logError("Ed Server...");
                // Failure sets state 4 and posts ValueHolder(4). onServerStatusEvent receives it
                // and reports and draws the failed state; this branch also reports result 2 with
                // the elapsed span.
                if (fromServer == null || fromServer.isEmpty()) {
                    ToastHelper.showToast(getString(R.string.no_server_available));
                    VpnManager.getInstance().setConnectionState(4);
                    EventBus.getDefault().post(new ValueHolder(4));

                    long span = SystemClock.elapsedRealtime() - startedAt;
                    ReportManager.getInstance().reportEvent(placement, "",
                            2, span, startedAt);
                    return;
                }
                // servers can still be null here when no region event has filled it.
                if (servers == null) {
                    servers = new ArrayList<>();
                }
                servers.clear();
                servers.addAll(viewModel.collectTopServers(fromServer));
                VpnServiceLauncher.startVpn(this, servers, token, AppConfig.randomLongInterval());
            });
        } else {
            VpnServiceLauncher.startVpn(this, servers, token, AppConfig.randomLongInterval());
        }
    }

    private void clearAdViews() {
        binding.contentFrame.removeAllViews();
    }

    private void updateStatusView(ValueHolder status) {
        // A null status is treated as value 1. The panel shown is decided by VpnManager's state,
        // not by this value.
        if (status == null) {
            status = new ValueHolder(1);
        }

        VpnManager manager = VpnManager.getInstance();
        binding.titleText.setText(R.string.main_title);

        int state = manager.getConnectionState();

        // 处理已断开状态
        if (state == 1) {
            binding.subtitleText.setTextColor(getResources().getColor(R.color.state_disconnected));
            binding.subtitleText.setText(R.string.state_disconnected);
            binding.mainImage.setImageResource(R.drawable.main_disconnected);

            // Each stub is inflated on its first use. DataBindingUtil.getBinding returns the
            // binding created for the inflated layout, which is kept in the matching field.
            if (!binding.disconnectedStub.isInflated()) {
                ViewStub stub = binding.disconnectedStub.getViewStub();
                View inflatedView = stub.inflate();
                notConnectedBinding = DataBindingUtil.getBinding(inflatedView);
            }

            if (binding.disconnectedStub.isInflated()) {
                notConnectedBinding.container.setVisibility(state == 1 ?
                        View.VISIBLE : View.GONE);
            }
        }
        // 处理连接中状态
        else if (state == 2) {
            binding.subtitleText.setTextColor(getResources().getColor(R.color.state_connecting));
            binding.subtitleText.setText(R.string.state_connecting);
            binding.mainImage.setImageResource(R.drawable.main_connecting);

            // Integer math maps the event value to 80% of it. ValueHolder(50) gives 40, and
            // ValueHolder(2) gives 160/100 = 1. Progress is only raised here, never lowered.
            int target = status.getValue() * 80 / 100;
            if (target > progress) {
                progress = target;
                binding.progressView.setProgress(target);
            }

            if (!binding.connectingStub.isInflated()) {
                ViewStub stub = binding.connectingStub.getViewStub();
                View inflatedView = stub.inflate();
                connectingBinding = DataBindingUtil.getBinding(inflatedView);
            }

            if (binding.connectingStub.isInflated()) {
                connectingBinding.container.setVisibility(state == 2 ?
                        View.VISIBLE : View.GONE);
            }
        }
        // 处理已连接状态
        else if (state == 3) {
            binding.subtitleText.setTextColor(getResources().getColor(R.color.state_connected));
            binding.subtitleText.setText(R.string.state_connected);
            binding.mainImage.setImageResource(R.drawable.main_connected);

            if (!binding.connectedStub.isInflated()) {
                ViewStub stub = binding.connectedStub.getViewStub();
                View inflatedView = stub.inflate();
                connectedBinding = DataBindingUtil.getBinding(inflatedView);
            }

            if (binding.connectedStub.isInflated()) {
                connectedBinding.container.setVisibility(state == 3 ?
                        View.VISIBLE : View.GONE);
            }
        }
        // 处理失败状态
        else if (state == 4) {
            binding.subtitleText.setTextColor(getResources().getColor(R.color.state_failed));
            binding.subtitleText.setText(R.string.state_failed);
            binding.mainImage.setImageResource(R.drawable.main_failed);

            if (!binding.failedStub.isInflated()) {
                ViewStub stub = binding.failedStub.getViewStub();
                View inflatedView = stub.inflate();
                failedBinding = DataBindingUtil.getBinding(inflatedView);
            }

            if (binding.failedStub.isInflated()) {
                failedBinding.container.setVisibility(state == 4 ?
                        View.VISIBLE : View.GONE);
            }
        }

        // 更新各个状态视图显示
        if (notConnectedBinding != null) {
            notConnectedBinding.container.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        }
        if (connectingBinding != null) {
            connectingBinding.container.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        }
        if (connectedBinding != null) {
            connectedBinding.container.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        }
        if (failedBinding != null) {
            failedBinding.container.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        }

        // 更新速度信息和面板布局
        binding.includeSpeedInfo.speedLayout.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        binding.spacerView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        binding.panelLayout.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        binding.statusPanel.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        binding.progressView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);

        // 更新动画和定时器
        updateAnimations(state);
        updateTrafficTimer();
        updateProgress(state);
    }

    /**
     * While the keyguard is locked, the permission step waits for ACTION_USER_PRESENT. The
     * receiver unregisters itself before starting, so it acts only once; a newer request or
     * onDestroy unregisters a waiting one.
     */
    private void prepareVpnAfterUnlock() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardLocked()) {
            // Any receiver still waiting from an earlier request is dropped before a new one is
            // registered.
            unregisterUserPresentReceiver();
            userPresentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
                        unregisterUserPresentReceiver();
                        startVpnPrepare();
                    }
                }
            };
            registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } else {
            startVpnPrepare();
        }
    }

    /**
     * timerRunning prevents a second interval from starting while connected. The interval ends by
     * itself once the state leaves 3, or when the activity is destroyed.
     */
    private void updateTrafficTimer() {
        VpnManager manager = VpnManager.getInstance();
        int state = manager.getConnectionState();
        // Leaving state 3 clears the guard, so the next time the state reaches 3 a fresh interval
        // starts.
        if (state != 3) {
            timerRunning = false;
            return;
        }
        if (timerRunning) {
            return;
        }
        timerRunning = true;
        // The interval is also disposed on the activity's DESTROY event, so it cannot touch the
        // binding after the activity is destroyed.
        Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil(tick -> VpnManager.getInstance().getConnectionState() != 3)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // takeUntil passes on the tick that ends the stream, so this check skips
                    // updating on that final tick.
                    if (VpnManager.getInstance().getConnectionState() != 3) {
                        return;
                    }

                    String down = VpnManager.getInstance().getDownloadText();
                    binding.includeSpeedInfo.downloadSpeedText.setText(String.format("%s/s", down));
                    binding.includeSpeedInfo.uploadSpeedText.setText(String.format("%s/s", VpnManager.getInstance().getUploadText()));

                    // Lowered by one second per tick between time-left updates. From 3000, the
                    // clock shows 2000, 1000 and 0; the next tick reaches -1000 and returns before
                    // the view changes, although the speeds above still refresh.
                    remainingMillis = remainingMillis - 1_000L;
                    if (remainingMillis < 0L) {
                        return;
                    }

                    // The time tip appears only once the remaining time drops below
                    // AppConfig.refreshIntervalMs.
                    binding.includeConnected.timeTipView.setVisibility(remainingMillis >= AppConfig.refreshIntervalMs ?
                            View.GONE : View.VISIBLE);

                    binding.statusText.setText(TimeFormatter.formatClock(remainingMillis));
                });
    }

    private void registerStatusListener() {
        VpnManager.getInstance().observeServiceAvailability(this);
    }

    private void updateProgress(int state) {
        // Any non-connecting state clears the guard and empties the bar. The stop condition below
        // depends on the connecting panel becoming hidden, which only happens in an
        // updateStatusView pass that also calls here.
        if (state != 2) {
            progressRunning = false;
            progress = 0;
            binding.progressView.setProgress(0);
            return;
        }
        if (progressRunning) {
            return;
        }
        progressRunning = true;
        // Adds 2 per second from the current value. Starting at 0, the bar reaches 100 after 50
        // ticks and then stays capped.
        Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil(tick -> {
                    // This interval is not bound to the lifecycle, so destruction is checked here
                    // to end it.
                    if (isDestroyed()) {
                        return true;
                    }
                    return connectingBinding == null
                            || connectingBinding.container == null
                            || connectingBinding.container.getVisibility() == View.GONE;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    int next = progress + 2;
                    AppLog.logDebug("toProgress: " + next);
                    if (next >= 100) {
                        next = 100;
                    }
                    progress = next;
                    binding.progressView.setProgress(next);
                });
    }

    private void restartVpn() {
        // Progress is reset so a reconnection starts the bar from zero.
        progress = 0;
        long startedAt = SystemClock.elapsedRealtime();
        // Event 104 is reported with result 0 before the stop and result 1 with the stop's
        // duration after it, only for a confirmed disconnect.
        if (disconnectConfirmed) {
            ReportManager.getInstance().reportEvent(104, "", 0, 0L, startedAt);
        }
        VpnServiceLauncher.stopVpn(this, ServiceCodes.CODE_NONE);
        if (disconnectConfirmed) {
            long span = SystemClock.elapsedRealtime() - startedAt;
            ReportManager.getInstance().reportEvent(104, "", 1, span, startedAt);
        }
        // A reconnect follows only if a click or server selection triggered the restart; otherwise
        // the stop stands as a disconnect.
        if (fromUserClick || hasSelectedServer) {
            prepareVpnAfterUnlock();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // The status listener is registered before the delayed availability check below runs.
        viewModel.reportUsageTime();
        registerStatusListener();
        // After 400 ms the view model's onVpnReady runs, but only if the VPN service is available
        // by then.
        viewModel.callbackAfterDelay(this, 400L, () -> {
            if (!VpnManager.getInstance().isVpnAvailable()) {
                return;
            }
            viewModel.onVpnReady(this);
        });
    }

    @Override
    protected void initData() {
        binding.setOnclickListener(this);
        // Paired with stopObserving in onDestroy.
        VpnManager.getInstance().startObserving();

        // The logged-in observer is attached only after 2 s. Each true value starts the permission
        // flow.
        viewModel.callbackAfterDelay(this, 2000L, () -> {
            viewModel.observeLoggedIn().observe(this, loggedIn -> {
                if (loggedIn) {
                    prepareVpnAfterUnlock();
                }
            });
        });

        // Each time-left value overwrites remainingMillis, resetting the per-second countdown in
        // updateTrafficTimer, and is saved by the view model.
        CalsalixStateManager.getInstance(this).getTimeLeft().observe(this, milliseconds -> {
            AppLog.logDebug("GetUsedUpRemainMilliseconds: " + milliseconds);
            remainingMillis = milliseconds;
            viewModel.saveRemainTime(milliseconds);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reached both from the system and from startVpnPrepare's direct calls, so any other
        // request code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_VPN_PERMISSION) {
            return;
        }
        if (resultCode == RESULT_OK) {
            long now = SystemClock.elapsedRealtime();
            // The start time is saved so later status and connect events can compute durations
            // from it.
            PrefsStore.put("startVPN_t", now);
            startConnection(now);
            return;
        }
        // Denial and prepare failure end with only a toast; the connection state is not changed.
        ToastHelper.showToast(getString(R.string.vpn_permission_denied));
    }

    @Override
    public void onClick(final View v) {
        // Any click first clears the ad manager's showing flag.
        AdConfigManager ad = AdConfigManager.getInstance();
        if (ad.isShowing()) {
            ad.setShowing(false);
        }

        Intent intent;
        switch (v.getId()) {
            case R.id.menu_about:
                intent = new Intent(this, DonutAboutActivity.class);
                ActivityNavigator.startActivityWithIntent(this, intent);
                break;
            case R.id.menu_apps:
                intent = new Intent(this, PackageVpnActivity.class);
                ActivityNavigator.startActivityWithIntent(this, intent);
                break;
            case R.id.menu_faq:
                intent = new Intent(this, AnswerActivity.class);
                ActivityNavigator.startActivityWithIntent(this, intent);
                break;
            case R.id.menu_feedback:
                intent = new Intent(this, EmailToActivity.class);
                ActivityNavigator.startActivityWithIntent(this, intent);
                break;
            case R.id.menu_ip:
                // The IP page and the speed page open only while the view model reports a
                // connected VPN.
                if (!viewModel.isVpnConnected()) {
                    break;
                }
                intent = new Intent(this, IpDetailActivity.class);
                ActivityNavigator.startActivityWithIntent(this, intent);
                break;
            case R.id.menu_privacy:
                intent = new Intent(this, WebNetActivity.class);
                intent.putExtra("url", getString(R.string.privacy_policy_url));
                intent.putExtra("title", getString(R.string.privacy_policy));
                ActivityNavigator.startActivityWithIntent(this, intent);
                break;
            case R.id.menu_setting:
                intent = new Intent(this, ConfigActivity.class);
                ActivityNavigator.startActivityWithIntent(this, intent);
                break;
            case R.id.menu_share:
                ReportManager.getInstance().reportEvent(113, "", 1, 0L, SystemClock.elapsedRealtime());
                ShareUtil.share(this);
                break;
            case R.id.menu_speed:
                if (!viewModel.isVpnConnected()) {
                    break;
                }
                intent = new Intent(this, NetStatusActivity.class);
                ActivityNavigator.startActivityWithIntent(this, intent);
                break;
            // Each action has two buttons, a main one and an extra one, that do the same thing.
            case R.id.btn_add_time:
            case R.id.extra_add_time:
                viewModel.showRemainTimeAd(this);
                break;
            case R.id.btn_reconnect:
            case R.id.extra_reconnect:
                fromUserClick = true;
                restartVpn();
                break;
            case R.id.btn_keep_bg:
            case R.id.extra_keep_bg:
                viewModel.showDetailAd(this);
                break;
            case R.id.menu_btn:
                openDrawLayout();
                break;
            case R.id.connect_btn:
                // Disconnected: clears the trigger flags and connects plainly. Connected: asks for
                // confirmation, shows ad 303, then restarts; with the flags normally cleared after
                // connecting, that restart only stops. Failed: retries. Connecting: ignored.
                int val = VpnManager.getInstance().getConnectionState();
                if (val == 1) {
                    fromRegionSwitch = false;
                    hasSelectedServer = false;
                    fromUserClick = false;
                    prepareVpnAfterUnlock();
                } else if (val == 3) {
                    DisconnectDialog.getInstance().show(this, () -> {
                        disconnectConfirmed = true;
                        viewModel.showAdThenStart(this, 303, null, () -> {
                            restartVpn();
                        });
                    });
                } else if (val == 4) {
                    prepareVpnAfterUnlock();
                }
                break;
            case R.id.region_btn:
                // Opened with a plain startActivity; region selections return through
                // onRegionChangedEvent.
                startActivity(new Intent(this, RegionsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        VpnManager.getInstance().stopObserving();
        UploadScheduler.getInstance().stop();
        // Drops a receiver still waiting for unlock, so it cannot start a permission flow after
        // this activity is gone.
        unregisterUserPresentReceiver();
        super.onDestroy();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back moves the task to the background instead of finishing, so the activity and its
        // subscriptions stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            viewModel.recordAppStart();
            AdConfigManager.getInstance().removeClearClick(2);
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first so handleIntentAction reads the new intent's extras, not the
        // ones the activity was launched with.
        setIntent(intent);
        super.onNewIntent(intent);
        handleIntentAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegionChangedEvent(final AppInfoDetail event) {
        if (event == null || isDestroyed()) {
            return;
        }

        String target = event.getPackageName();
        if (TextUtils.isEmpty(target) || !target.equalsIgnoreCase(MainActivity.class.getName())) {
            return;
        }

        int relation = event.getVersionCode();
        if (relation == 306) {
            String name = event.getName();
            // A 306 event whose name does not match launcher_internet is dropped.
            boolean byName = !TextUtils.isEmpty(name) && name.equalsIgnoreCase(getString(R.string.launcher_internet));
            if (byName) {
                fromUserClick = true;
                restartVpn();
            }
            return;

        }


        Object obj = event.getTag();
        if (obj == null || !(obj instanceof ServerGroup)) {
            if (relation == 124) {
                fromRegionSwitch = true;
                prepareVpnAfterUnlock();
            }
            return;
        }

        if (servers == null) {
            servers = new ArrayList<>();
        }
        ServerGroup one = (ServerGroup) obj;
        // A null id is replaced with an empty string before isServerDifferent compares the group.
        if (one.getId() == null) {
            one.setId("");
        }

        int sta = VpnManager.getInstance().getConnectionState();
        // While connected, choosing a group the view model does not consider different is ignored,
        // so no restart happens.
        boolean sameLocation = (sta == 3)
                && !viewModel.isServerDifferent(one);
        if (sameLocation) {
            return;
        }

        hasSelectedServer = true;
        servers.clear();
        // An empty group leaves servers empty, and startConnection then loads servers itself.
        if (!one.getServers().isEmpty()) {
            servers.addAll(one.getServers());
        }

        showFlag(one.getCode());
        // When connected, restartVpn stops first and then reconnects, because hasSelectedServer is
        // now true. Otherwise it goes straight to the permission step.
        if (sta == 3) {
            restartVpn();
        } else {
            prepareVpnAfterUnlock();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerStatusEvent(final ValueHolder status) {
        // The state is read from VpnManager; the event's value only matters to updateStatusView in
        // state 2. lastStatus filters repeats of states 1, 3 and 4.
        if (status == null || isDestroyed()) {
            return;
        }
        int state = VpnManager.getInstance().getConnectionState();

        if (state == 1) {
            // 如果上一个状态也是已断开，则直接返回，避免重复处理
            if (lastStatus == state) {
                return;
            }
            clearAdViews();
            long start = (long) PrefsStore.get("startVPN_t", 0L);
            // 如果上一个状态是连接中，说明是连接失败
            if (lastStatus == 2) {
                long span = SystemClock.elapsedRealtime() - start;
                int placement = viewModel.getConnectPlacement(fromUserClick, hasSelectedServer, fromRegionSwitch);
                ReportManager.getInstance().reportEvent(placement, "", 2, span, start);
                // 记录失败状态，触发断开UI更新
                updateStatusView(status);
            }
            // 如果上一个状态是 5 或已连接，按断开处理
            else if (lastStatus == 5 || lastStatus == 3) {
                // A positive session duration is required before the disconnect detail can be
                // shown.
                long uptime = VpnManager.getInstance().getSessionDuration(true);
                if (uptime > 0) {
                    AppLog.logError("B1: " + fromUserClick + ",B2: " + hasSelectedServer + ",B3: " + disconnectConfirmed);
                    // The detail is shown only for a user-confirmed disconnect with no reconnect
                    // pending. The panel update then waits for its callback plus one second.
                    if (!fromUserClick && !hasSelectedServer && disconnectConfirmed) {
                        disconnectConfirmed = false;

                        viewModel.showDisconnectDetail(this, uptime, () -> {
                            viewModel.callbackAfterDelay(this, 1_000L, () -> {
                                updateStatusView(status);
                            });
                        });

                    } else {
                        updateStatusView(status);
                    }
                } else {
                    // 没有连接时长时，直接更新UI到断开状态
                    updateStatusView(status);
                }
            }
            // 其他情况，直接更新UI
            else {
                updateStatusView(status);
            }
        } else if (state == 3) {
            if (lastStatus == state) {
                return;
            }
            if (connectingFlag) {
                connectingFlag = false;
            }
            // The connected UI is not drawn here; onVPNServerEvent's callback updates it. This
            // branch only shows the ad.
            showAd();
        } else if (state == 4) {
            // 已失败状态下防止重复处理
            if (lastStatus == state) {
                return;
            }
            long start = (long) PrefsStore.get("startVPN_t", 0L);
            // The failure is reported with the saved start time and the trigger flags before the
            // failed panel is drawn.
            viewModel.reportDisconnect(start, fromUserClick, hasSelectedServer);
            updateStatusView(status);
        } else if (state == 2) {
            updateStatusView(status);
        }

        // Every state that passes the checks above is recorded, including values outside 1 to 4
        // such as 5, which the disconnect branch compares against.
        lastStatus = state;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNServerEvent(final AppInfo app) {
        if (app == null || isDestroyed()) {
            return;
        }

        AppLog.logDebug("MainActivity onVPNServerEvent");
        // The AppInfo fields are reused: the package name carries the region code, the label the
        // address and the name the server name.
        String cc = viewModel.nullToEmpty(app.getPackageName());
        String address = viewModel.nullToEmpty(app.getLabel());
        String serverName = viewModel.nullToEmpty(app.getName());
        showFlag(cc);

        long startedAt = (long) PrefsStore.get("startVPN_t", 0L);
        viewModel.onVpnConnected(this, startedAt, fromUserClick, hasSelectedServer, fromRegionSwitch, connectingFlag, cc, serverName, address, () -> {
            int snapshot = VpnManager.getInstance().getConnectionState();
            // The state is read when the callback fires, and the panel is redrawn 400 ms later
            // with that value.
            binding.titleText.postDelayed(() -> updateStatusView(new ValueHolder(snapshot)), 400L);
        });

        // The flags are cleared right after their values have been passed to onVpnConnected, so
        // the next connection starts unmarked.
        fromRegionSwitch = false;
        hasSelectedServer = false;
        fromUserClick = false;
    }


    public void openDrawLayout() {
        AdConfigManager.getInstance().removeClearClick(5);
        // Toggles the drawer: closes it if open, otherwise opens it.
        if (binding.drawerLayout.isDrawerOpen(binding.contentLayout)) {
            binding.drawerLayout.closeDrawer(binding.contentLayout);
        } else {
            binding.drawerLayout.openDrawer(binding.contentLayout);
        }
    }
}
