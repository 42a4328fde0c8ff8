/*
 * Shows a detail screen whose content depends on the "placementId" extra. readIntentExtras reads
 * the extras that placement needs, adds the matching fragment, sets the title and both buttons,
 * and requests the placement 308 native ad, which is inflated into one of two view stubs by
 * provider type. The back key, the back and close icons and some primary-button cases all go
 * through exitWithAd. For placement 302 that shows the placement 311 ad, finishes when the ad
 * closes, then preloads the next one. AppInfoDetail events arrive on the main thread and can
 * relabel the primary button; placement 306 also posts them.
 */
package com.brarivik.swiferdount.page.detail;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.facebook.ads.NativeAdLayout;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.VPNApp;
import com.brarivik.swiferdount.ad.admob.NativeAdProvider;
import com.brarivik.swiferdount.ad.facebook.FacebookNativeAdProvider;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.manager.AdProviderRouter;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.databinding.ActivityAdDetailBinding;
import com.brarivik.swiferdount.databinding.ViewStubAdmobNativeAdBinding;
import com.brarivik.swiferdount.databinding.ViewStubFacebookNativeAdBinding;
import com.brarivik.swiferdount.event.AppInfoDetail;
import com.brarivik.swiferdount.model.VPNParameters;
import com.brarivik.swiferdount.page.detail.duration.AdDurationFragment;
import com.brarivik.swiferdount.page.detail.net.AdNetFragment;
import com.brarivik.swiferdount.page.detail.off.AdVpnOffFragment;
import com.brarivik.swiferdount.page.detail.start.AdVpnStartedFragment;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.util.AppLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdDetailActivity extends BaseActivity<AdDetailActivityModel, ActivityAdDetailBinding> implements View.OnClickListener {
    private String title, showValue1, showValue2;
    /**
     * Filled only for placement 302 and passed to the VPN-started fragment.
     */
    private String startIp, callingCode, location;
    /**
     * Filled only for placements 305 and 306; it stays 0 when the extra is missing.
     */
    private long startT;
    /**
     * offIp, tx, rx, duration and resourceId are filled only for placement 303 and passed to the
     * VPN-off fragment.
     */
    private String offIp;
    private long tx, rx, duration;
    private int resourceId;
    /**
     * Chooses the fragment, the extras read, the primary-button action and the exit path; it is
     * 302 when the intent carries no extra.
     */
    private int placementId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_detail;
    }

    @Override
    protected void initView() {
        // The binding routes clicks on the icons and buttons to onClick; readIntentExtras then
        // fills the view through the same binding.
        binding.setOnclickListener(this);

        readIntentExtras();
    }

    /**
     * Preloads the placement 311 ad so a later exitWithAd can show it; load results are only
     * logged. It passes the application instance rather than this activity because it runs from
     * onAdClosed after finish().
     */
    private void loadCloseAd() {
        AdProvider adProvider = AdProviderRouter.getInstance().getProvider(311);
        if (adProvider == null) {
            AppLog.logDebug("311, null");
            return;
        }
        adProvider.load(VPNApp.getInstance(), 311, new AdLoadListener() {
            @Override
            public void onAdLoaded(int placement) {
                AppLog.logDebug(placement + ", loaded");
            }

            @Override
            public void onAdFailedToLoad(int placement, String msg) {
                AppLog.logError(placement + ", failedLoad: " + msg);
            }
        });
    }

    /**
     * Only placement 302 shows an ad on exit; every other placement, and 302 without a 311
     * provider, finishes at once. The uuid is made once per exit so the open report (type 0) and
     * click report (type 1) of this showing share it.
     */
    private void exitWithAd() {
        if (placementId != 302) {
            finish();
            return;
        }

        AdProvider adProvider = AdProviderRouter.getInstance().getProvider(311);
        if (adProvider == null) {
            AppLog.logError("311, no config");
            finish();
            return;
        }

        String uuid = VPNParameters.getInstance().generateUuid();
        AdShowListener adShowListener = new AdShowListener() {
            @Override
            public void onAdOpened(int placement) {
                AppLog.logDebug(placement + ", show");
                ReportManager.getInstance().reportAd(placement, 0, uuid);
            }

            @Override
            public void onAdClicked(int placement) {
                AppLog.logDebug(placement + ", click");
                ReportManager.getInstance().reportAd(placement, 1, uuid);
            }

            @Override
            public void onAdClosed(int placement, boolean isTimeout, boolean isCompleted) {
                // The activity finishes whether the ad closed on timeout or after completion, then
                // loads the next 311 ad for a later exit.
                AdDetailActivity.this.finish();

                AppLog.logDebug(placement + ", close, auto: " + isTimeout);
                loadCloseAd();
            }
        };
        adProvider.show(this, 311, adShowListener);
    }

    /**
     * An empty or null label hides its button, so a placement that passes only showValue1 shows a
     * single button.
     */
    private void updateSubtitles() {
        if (TextUtils.isEmpty(showValue1)) binding.primaryButton.setVisibility(View.GONE);
        else {
            binding.primaryButton.setVisibility(View.VISIBLE);
            binding.primaryButton.setText(showValue1);
        }
        if (TextUtils.isEmpty(showValue2)) binding.secondaryButton.setVisibility(View.GONE);
        else {
            binding.secondaryButton.setVisibility(View.VISIBLE);
            binding.secondaryButton.setText(showValue2);
        }
    }

    /**
     * Every field must be read before addFragment, whose fragment factories take them, and
     * showValue1/showValue2 before updateSubtitles. Extras a placement doesn't use are never read;
     * for 303, for example, startIp stays null.
     */
    private void readIntentExtras() {
        placementId = getIntent().getIntExtra("placementId", 302);
        title = getIntent().getStringExtra("title");
        showValue1 = getIntent().getStringExtra("showValue1");
        showValue2 = getIntent().getStringExtra("showValue2");

        // A missing or empty title falls back to the connected_to_server string.
        binding.titleText.setText(TextUtils.isEmpty(title) ? getString(R.string.connected_to_server) : title);

        if (placementId == 302) {
            startIp = getIntent().getStringExtra("startIp");
            callingCode = getIntent().getStringExtra("callingCode");
            location = getIntent().getStringExtra("location");
        } else if (placementId == 305 || placementId == 306) {
            startT = getIntent().getLongExtra("startT", 0L);
        } else if (placementId == 303) {
            offIp = getIntent().getStringExtra("offIp");
            tx = getIntent().getLongExtra("tx", 0L);
            rx = getIntent().getLongExtra("rx", 0L);
            duration = getIntent().getLongExtra("duration", 0L);
            resourceId = getIntent().getIntExtra("resourceId", 0);
        }
        addFragment();
        updateSubtitles();
        loadNativeAd();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        // Releases the placement 308 provider that loadNativeAd used, before the base class tears
        // down.
        AdProvider adProvider = AdProviderRouter.getInstance().getProvider(308);
        if (adProvider != null) {
            adProvider.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back sends it through exitWithAd instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAd();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
            case R.id.closeIcon:
                exitWithAd();
                break;

            // The primary action depends on placementId and, for 306, on the button's current
            // label, which onServerMessageEvent can change.
            case R.id.primaryButton:
                if (placementId == 305) {
                    finish();
                } else if (placementId == 306) {
                    // For 306, wifi_settings does nothing, top_up posts an event addressed by
                    // AdNetFragment's class name and keeps the screen open, and launcher_internet
                    // posts one addressed to MainActivity and finishes. versionCode 306 marks the
                    // event's placement.
                    if (showValue1.equalsIgnoreCase(getString(R.string.wifi_settings))) {
                        return;
                    } else if (showValue1.equalsIgnoreCase(getString(R.string.top_up))) {
                        AppInfoDetail appInfoDetail = new AppInfoDetail();
                        appInfoDetail.setVersionCode(306);
                        appInfoDetail.setName(getString(R.string.top_up));
                        appInfoDetail.setPackageName(AdNetFragment.class.getName());
                        EventBus.getDefault().post(appInfoDetail);
                    } else if (showValue1.equalsIgnoreCase(getString(R.string.launcher_internet))) {
                        AppInfoDetail appInfoDetail = new AppInfoDetail();
                        appInfoDetail.setVersionCode(306);
                        appInfoDetail.setName(getString(R.string.launcher_internet));
                        appInfoDetail.setPackageName(MainActivity.class.getName());
                        EventBus.getDefault().post(appInfoDetail);
                        finish();
                    }
                } else if (placementId == 302) {
                    exitWithAd();
                } else {
                    // For 303, exitWithAd finishes straight away because its ad is shown only for
                    // 302.
                    if (placementId == 303) {
                        exitWithAd();
                    }
                }
                break;
        }
    }

    /**
     * Requests the placement 308 native ad; load failures are ignored, so the stubs stay
     * uninflated.
     */
    private void loadNativeAd() {
        AdProvider adProvider = AdProviderRouter.getInstance().getProvider(308);
        if (adProvider == null) {
            AppLog.logDebug("308, null");
            return;
        }

        // One uuid per load links this native ad's open and click reports.
        String uuid = VPNParameters.getInstance().generateUuid();

        adProvider.load(this, 308, new AdLoadListener() {
            @Override
            public void onAdLoaded(int placement) {
                // Nothing is inflated unless the provider reports this placement's ad ready.
                if (!adProvider.isReady(placement)) return;

                AdShowListener adShowListener = new AdShowListener() {
                    @Override
                    public void onAdOpened(int placement) {
                        ReportManager.getInstance().reportAd(placement, 0, uuid);
                    }

                    @Override
                    public void onAdClosed(int placement, boolean isTimeout, boolean isCompleted) {
                    }

                    @Override
                    public void onAdClicked(int placement) {
                        ReportManager.getInstance().reportAd(placement, 1, uuid);
                    }
                };

                // An AdMob-type provider fills the top stub and a Facebook provider the bottom
                // stub; any other provider type loads but is never rendered.
                if (adProvider instanceof NativeAdProvider) {
                    ViewStubAdmobNativeAdBinding admobNativeAdBinding = DataBindingUtil.getBinding(binding.topStub.getViewStub().inflate());
                    ((NativeAdProvider) adProvider).populateNativeAdView(308, admobNativeAdBinding.adView, adShowListener);
                } else if (adProvider instanceof FacebookNativeAdProvider) {
                    FacebookNativeAdProvider facebookNativeAdProvider = (FacebookNativeAdProvider) adProvider;
                    ViewStubFacebookNativeAdBinding fbNativeAdLayoutBinding = DataBindingUtil.getBinding(binding.bottomStub.getViewStub().inflate());
                    NativeAdLayout nativeAdLayout = fbNativeAdLayoutBinding.adLayout;

                    facebookNativeAdProvider.renderAd(AdDetailActivity.this, 308, nativeAdLayout, adShowListener);
                }
            }

            @Override
            public void onAdFailedToLoad(int placement, String msg) {

            }
        });
    }

    /**
     * Adds one fragment into R.id.fragment, chosen by placementId; 305 and 306 both get startT,
     * and other ids add none. commitAllowingStateLoss lets the add go ahead even after state was
     * saved, at the cost of it not being in that saved state.
     */
    private void addFragment() {
        if (placementId == 305) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, AdDurationFragment.newInstance(startT)).commitAllowingStateLoss();
        } else if (placementId == 306) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, AdNetFragment.newInstance(startT)).commitAllowingStateLoss();
        } else if (placementId == 302) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, AdVpnStartedFragment.newInstance(startIp, location, callingCode)).commitAllowingStateLoss();
        } else if (placementId == 303) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, AdVpnOffFragment.newInstance(resourceId, offIp, duration, tx, rx)).commitAllowingStateLoss();
        }
    }

    /**
     * Events whose packageName is not this class's name are ignored, so the ones this activity
     * posts to AdNetFragment and MainActivity don't come back here. For versionCode 306, one of
     * the three known labels replaces showValue1 and the button text, so the next primary click
     * follows it; visibility stays as updateSubtitles left it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerMessageEvent(AppInfoDetail detail) {
        if (detail == null) return;
        String packageName = detail.getPackageName();
        if (TextUtils.isEmpty(packageName)) return;
        if (!packageName.equalsIgnoreCase(AdDetailActivity.class.getName())) return;
        if (detail.getVersionCode() == 306) {
            String netName = detail.getName();
            if (TextUtils.isEmpty(netName)) return;
            if (netName.equalsIgnoreCase(getString(R.string.wifi_settings)) || netName.equalsIgnoreCase(getString(R.string.top_up)) || netName.equalsIgnoreCase(getString(R.string.launcher_internet))) {
                showValue1 = netName;
                binding.primaryButton.setText(netName);
            }
        }
    }

    /**
     * Makes the base class register this activity with EventBus, which onServerMessageEvent
     * depends on.
     */
    @Override
    protected boolean needEventBus() {
        return true;
    }
}
