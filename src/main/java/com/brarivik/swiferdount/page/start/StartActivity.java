/*
 * Splash screen that counts down while startup work runs, then either shows an app-open ad or
 * moves on to MainActivity. initView starts the background preparation (reports, config and region
 * loading, ad preload) and then a ticker that advances CurProgress every 400 ms, updates the
 * seconds label and asks the view model whether an ad is ready. The flags bStartAdFlag and
 * isClosed are shared by the ticker, both ad callbacks and toMainActivity, so the ad is shown at
 * most once and MainActivity is started at most once. The background video follows window focus.
 */
package com.brarivik.swiferdount.page.start;

import android.app.Activity;
import android.view.KeyEvent;

import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.ad.AppOpenManager;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.databinding.ActivityStartBinding;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.util.ActivityNavigator;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.util.LocalRegionStore;
import com.brarivik.swiferdount.view.surfaceview.VideoResourceProvider;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class StartActivity extends BaseActivity<StartActivityModel, ActivityStartBinding> {
    /**
     * Milliseconds counted by the ticker, 400 per tick; it is set to -1 to stop the ticker once
     * the 4000 ms no-ad fallback has fired.
     */
    private long CurProgress = 0;
    /**
     * Set once an ad is being shown or navigation has begun; it ends the ticker through takeUntil
     * and keeps showOpenAd from being called a second time.
     */
    private boolean bStartAdFlag = false;
    /**
     * Guards toMainActivity and both ad callbacks, so whichever of ad close, ad timeout or
     * fallback comes first is the only one that navigates.
     */
    private boolean isClosed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        binding.reminder.setText("4s");

        doPrepareWork();

        // The first tick comes after 1000 ms, then every 400 ms, with CurProgress at 400, 800,
        // 1200 and so on. Ad polling therefore starts on the third tick (1800 ms), and the
        // fallback fires on the tenth tick (4600 ms), when CurProgress reaches 4000. Binding to
        // the lifecycle drops the ticker if the activity goes away.
        Observable.interval(1000, 400, TimeUnit.MILLISECONDS)
                .takeUntil(aLong -> CurProgress < 0 || bStartAdFlag)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(aLong -> {
                    // Skips any tick delivered after the fallback has set CurProgress to -1.
                    if (CurProgress < 0) {
                        return;
                    }
                    CurProgress += 400;
                    // The first two ticks (400 and 800) only update the label; integer division
                    // gives (4000 - 400) / 1000 = 3, shown as "3s".
                    if (CurProgress < 1000) {
                        long remain = (4000 - CurProgress) / 1000;
                        binding.reminder.setText(remain + "s");
                        return;
                    }
                    // 若广告有效, 展示开始广告
                    if (!bStartAdFlag && viewModel.isAdReady()) {
                        bStartAdFlag = true;
                        AppLog.logError("APP_START available, to show ad, CurProgress: " + CurProgress);
                        // This first callback runs when the provider reports the ad closed, or at
                        // once if no provider is found for the placement.
                        viewModel.showOpenAd(this, () -> {
                            if (isClosed) return;
                            AppLog.logInfo("Ad Closed, toNextActivity");
                            toMainActivity();
                        }, () -> {
                            // showOpenAd schedules this callback 3 s after the ad opens, for an
                            // ad that never reports its close.
                            if (isClosed) return;
                            AppLog.logInfo("Ad Timeout Closed, toNextActivity");
                            // 强制关闭可能卡住的全屏广告 Activity
                            Activity currentActivity = AppOpenManager.getInstance().getCurrentActivity();
                            if (currentActivity != null) {
                                // Only the Google or Facebook ad screens are finished; any other
                                // current activity is left open before navigating.
                                if (currentActivity instanceof AdActivity) {
                                    currentActivity.finish();
                                } else if (currentActivity instanceof AudienceNetworkActivity) {
                                    currentActivity.finish();
                                }
                            }
                            toMainActivity();
                        }, true);
                        return;
                    }
                    // 广告无效, 进入MainActivity
                    if (!bStartAdFlag && CurProgress >= 4000) {
                        CurProgress = -1; // 结束检查
                        bStartAdFlag = true;
                        AppLog.logError("APP_START not available, to Main");
                        toMainActivity();
                        return;
                    }

                    // Between 1000 and 4000 with no ad yet, e.g. 2400 gives (4000 - 2400) / 1000 =
                    // 1, shown as "1s".
                    long remain = (4000 - CurProgress) / 1000;
                    binding.reminder.setText(remain + "s");

                });
    }

    @Override
    protected void initData() {
        // Long-pressing the left logo turns on app logging; returning false leaves the long click
        // unconsumed.
        binding.logoLeft.setOnLongClickListener(v -> {
            AppLog.enable();
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super, so the activity's default back handling is skipped
        // during the countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //直接跳转到主页面
    private void toMainActivity() {
        // Called from the close callback, the timeout callback and the fallback; only the first
        // caller gets through.
        if (isClosed) return;
        isClosed = true;
        // Also ends the ticker through takeUntil, in case navigation came from an ad callback.
        bStartAdFlag = true;
        // 当前界面不缓存
        ActivityNavigator.startActivityOptionalFinish(this, MainActivity.class, true);
    }

    /**
     * The two reports run at once on the calling thread; the config and file work waits 500 ms and
     * then runs on the io scheduler.
     */
    private void doPrepareWork() {

        viewModel.reportStart();

        viewModel.reportStartDuration();

        // 耗时操作
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(aLong -> {

                    // Runs 500 ms after start on the io scheduler. The ad preload is
                    // posted back to the UI thread only after config and regions have been loaded.
                    AdConfigManager.getInstance().removeClearClick(1);
                    viewModel.ensureDefaultConfig();
                    //读取本地默认地址信息
                    LocalRegionStore.getInstance().loadDefaultRegions();

                    runOnUiThread(() -> {
                        // 预加载广告
                        viewModel.preloadAd(this);
                    });
                });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Playback starts whenever focus is gained and stops when it is lost, such as while a
        // full-screen ad screen is on top.
        if (hasFocus) {
            binding.backgroundVideo.playVideo(VideoResourceProvider.getInstance().getVideo(this, 2));
        } else {
            binding.backgroundVideo.stopVideo();
        }
    }
}
