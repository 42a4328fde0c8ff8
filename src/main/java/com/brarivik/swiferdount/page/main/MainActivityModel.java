/*
 * Holds the main screen's logic for connection events, ad display and usage counters, working on
 * the MainActivity passed into each call. On connect, onVpnConnected preloads the ad placements
 * and starts a latency report. It then shows either the rate dialog or, when a connect is being
 * tracked, reports that connect and waits for an ad before opening AdDetailActivity with the
 * connection details. Every ad display goes through showAdThenStart, which opens the prepared
 * detail intent and calls the Listener once the ad closes or cannot be shown. Ads are loaded and
 * shown only while the connection state is 3, and counters and timestamps are kept in PrefsStore.
 */
package com.brarivik.swiferdount.page.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.calsalix.core.beans.ServerGroup;
import com.calsalix.core.beans.VPNServer;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.VPNApp;
import com.brarivik.swiferdount.ad.AppOpenManager;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.manager.AdProviderRouter;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;
import com.brarivik.swiferdount.model.VPNParameters;
import com.brarivik.swiferdount.model.VpnModels;
import com.brarivik.swiferdount.page.detail.AdDetailActivity;
import com.brarivik.swiferdount.util.AppConfig;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.util.CountryCodes;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.util.RatePromptChecker;
import com.brarivik.swiferdount.util.ToastHelper;
import com.brarivik.swiferdount.utils.networks.LatencyChecker;
import com.brarivik.swiferdount.view.RateDialog;
import com.brarivik.swiferdount.view.VersionCodeDialog;
import com.brarivik.swiferdount.vpn.VpnManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MainActivityModel extends BaseViewModel<RequestExecutor> {
    public MainActivityModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns true only when a current server exists and the state is 3. Otherwise it shows the
     * not-connected toast as a side effect before returning false.
     */
    public boolean isVpnConnected() {
        VPNServer server = VpnManager.getInstance().getCurrentServer();
        int status = VpnManager.getInstance().getConnectionState();
        if (server != null && status == 3) {
            return true;
        } else {
            ToastHelper.showToast(VPNApp.getInstance().getString(R.string.server_no_connect));
        }
        return false;
    }

    public long getRemainSeconds() {
        long startTime = (long) PrefsStore.get("OldStartCount", (long) 0);
        // 0 means no start time was stored. The result is truncated to whole seconds and goes
        // negative once elapsed time passes requestTimeoutMs, e.g. 29,900 ms left gives 29.
        if (startTime == 0) return 0;
        long curTime = SystemClock.elapsedRealtime() - startTime;
        // A start saved before a reboot is later than the restarted clock and leaves no wait.
        if (curTime < 0) return 0;
        long leftTime = com.brarivik.swiferdount.base.config.AppConfig.requestTimeoutMs - curTime;
        return leftTime / 1000;
    }

    /**
     * Looks up a mipmap named flag_ plus the lower-cased code, so "US" resolves to flag_us. A
     * null, empty or unknown code falls back to the thunder_vpn icon, because getIdentifier
     * returns 0 when nothing matches.
     */
    public int getFlagResId(String countryCode) {
        if (countryCode == null || countryCode.isEmpty()) return R.mipmap.thunder_vpn;
        String flagName = "flag_" + countryCode.toLowerCase();
        int resourceId = VPNApp.getInstance().getResources().getIdentifier(flagName, "mipmap", VPNApp.getInstance().getPackageName());
        if (resourceId <= 0) {
            resourceId = R.mipmap.thunder_vpn;
        }
        return resourceId;
    }
    /**
     * The app-open ad is loaded directly, while the six placements go through preloadAd, which
     * skips any placement without a provider and does nothing when the state is not 3.
     */
    private void initAds(MainActivity activity) {
        AppLog.logDebug("To Init Ads");
        AppOpenManager.getInstance().loadAppOpenAd();
        // Preload the ad placements used on the main page
        preloadAd(activity, 302);
        preloadAd(activity, 305);
        preloadAd(activity, 306);
        preloadAd(activity, 303);
        preloadAd(activity, 307);
        preloadAd(activity, 311);
    }
    public void onVpnReady(MainActivity activity) {
        showVersionDialogIfNeeded(activity);
    }
    public void showVersionDialogIfNeeded(Activity activity) {
        int localVC = (int) PrefsStore.get("localVC", 0);
        int curVC = AppConfig.getVersionCode();
        // A stored localVC of 0 means none was recorded. The dialog shows then, or when the stored
        // code is below the running one (stored 12 with running 13, for example). Nothing in this
        // class writes localVC.
        if (localVC == 0 || localVC < curVC) {
            VersionCodeDialog.getInstance().show(activity);
        }
    }
    public List<VPNServer> collectTopServers(List<ServerGroup> serverGroups) {
        List<VPNServer> tops = new ArrayList<>();

        for (ServerGroup group : serverGroups) {
            List<VPNServer> servers = group.getServers();
            if (servers == null || servers.isEmpty()) {
                continue;
            }

            // Takes at most the first 20 servers of each group, in group order, and skips groups
            // whose list is null or empty. Groups of 25 and 8 give 28 servers. A null serverGroups
            // list throws.
            if (servers.size() > 20) {
                tops.addAll(servers.subList(0, 20));
            } else {
                tops.addAll(servers);
            }
        }

        return tops;
    }
    /**
     * Counts connects and disconnects per version under startVpnTime_ plus the version code. The
     * version defaults to 1 here, while recordAppStart stores a real one, so until that has run
     * the count lands under startVpnTime_1.
     */
    public void incrementVpnCount() {
        int versionCode = (int) PrefsStore.get("versionCode", 1);
        String key = "startVpnTime_" + versionCode;
        int count = (int) PrefsStore.get(key, 0);
        PrefsStore.put(key, count + 1);
    }

    /**
     * Order matters: ads are preloaded and the latency report starts first. After that, the rate
     * prompt takes precedence over everything else. Without connectingFlag only the listener runs.
     * Otherwise the connect is reported and the result screen follows, waiting for an ad when a
     * provider exists.
     */
    public void onVpnConnected(MainActivity activity, long startT, boolean fromUserClick, boolean hasSelectedServer, boolean fromRegionSwitch, boolean connectingFlag, String regionCode, String serverName, String address, Listener listener) {
        AppLog.logDebug("Connected");
        initAds(activity);
        reportConnectStat(address);
        // The rate prompt replaces the connect report and the result screen entirely. The listener
        // still fires so the caller can move on.
        if (RatePromptChecker.getInstance().shouldShowRatePrompt()) {
            RateDialog.getInstance().show(activity);
            if (listener != null) {
                listener.onChanged();
            }
        } else if (!connectingFlag) {
            if (listener != null) {
                listener.onChanged();
            }
        } else {
            incrementVpnCount();
            long cur = SystemClock.elapsedRealtime();
            // Duration is measured on the elapsedRealtime clock, so startT must come from it:
            // startT 10,000 with now at 12,500 reports 2,500 ms.
            long duration = cur - startT;
            int placement = getConnectPlacement(fromUserClick, hasSelectedServer, fromRegionSwitch);
            ReportManager.getInstance().reportEvent(placement, regionCode, 1, duration, startT);
            // The connect event is already reported before this check, so a missing region or
            // address still counts as a connect but shows no result screen.
            if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(address)) {
                AppLog.logError("VPN Connected, but regionCode or address is null");
                if (listener != null) {
                    listener.onChanged();
                }
                return;
            }
            // Placement 307 is used for user taps and 302 otherwise. showConnectResult makes the
            // same choice again.
            int adPlacement = fromUserClick ? 307 : 302;
            AdProvider adProvider = AdProviderRouter.getInstance().getProvider(adPlacement);
            // With no provider there is nothing to wait for, and showAdThenStart then opens the
            // result screen without an ad.
            if (adProvider == null) {
                showConnectResult(activity, fromUserClick, regionCode, serverName, address, listener);
                return;
            }
            // Poll every 500 ms, up to 11 times, until the ad is ready
            AtomicInteger leftCount = new AtomicInteger(11);
            // takeUntil tests its predicate after each tick's handler has run, so the tick that
            // sets leftCount to -10 is the last one emitted.
            Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).takeUntil(x -> leftCount.get() < 0 || activity == null || activity.isDestroyed()).subscribe(x -> {
                if (leftCount.get() < 0) {
                    return;
                }
                // After eleven not-ready ticks the count is 0, so the twelfth tick, at about 6,000
                // ms, shows the result without checking the ad again. The value -10 is simply
                // below zero, which makes later ticks return early and satisfies takeUntil.
                if (leftCount.get() == 0) {
                    leftCount.set(-10);
                    showConnectResult(activity, fromUserClick, regionCode, serverName, address, listener);
                    return;
                }
                if (adProvider.isReady(adPlacement)) {
                    leftCount.set(-10);
                    // A destroyed activity skips the result here, and the predicate then stops the
                    // ticks, so on this path the listener is never called.
                    if (activity == null || activity.isDestroyed()) return;
                    AppLog.logDebug("Available, show dialog");
                    showConnectResult(activity, fromUserClick, regionCode, serverName, address, listener);
                } else {
                    leftCount.set(leftCount.get() - 1);
                    AppLog.logDebug("Not available:" + leftCount.get());
                }
            });
        }
    }
    /**
     * Location is "Country-serverName", or just the country name when serverName is empty. The
     * intent always carries placementId 302, while the ad shown before it is 307 when fromUserClick
     * is set.
     */
    public void showConnectResult(MainActivity activity, boolean fromUserClick, String regionCode, String serverName, String address, Listener listener) {
        String countryName = CountryCodes.getCountryName(regionCode);
        String location = !TextUtils.isEmpty(serverName) ? countryName + "-" + serverName : countryName;
        String callingCode = CountryCodes.getCountryCode(activity, regionCode);
        Intent nactIntent = new Intent(activity, AdDetailActivity.class);
        nactIntent.putExtra("title", activity.getString(R.string.connect_success));
        nactIntent.putExtra("showValue1", activity.getString(R.string.remain_time));
        nactIntent.putExtra("placementId", 302);
        nactIntent.putExtra("startIp", address);
        nactIntent.putExtra("location", location);
        nactIntent.putExtra("callingCode", "+" + callingCode);
        // showAdThenStart opens nactIntent and calls the listener either after the ad closes or at
        // once when no ad can be shown.
        showAdThenStart(activity, fromUserClick ? 307 : 302, nactIntent, listener);
    }
    public void showRemainTimeAd(MainActivity activity) {
        long startT = SystemClock.elapsedRealtime();
        long remainS = getRemainSeconds();
        // A remaining time of zero or less, which includes having no stored start, offers the
        // placement 305 ad screen. Otherwise a toast shows the seconds left.
        if (remainS <= 0) {
            String title = activity.getString(R.string.watch_ad);
            String subTitle = activity.getString(R.string.remain_time);
            Intent nactIntent = new Intent(activity, AdDetailActivity.class);
            nactIntent.putExtra("title", title);
            nactIntent.putExtra("showValue1", subTitle);
            nactIntent.putExtra("placementId", 305);
            nactIntent.putExtra("startT", startT);
            showAd(activity, 305, nactIntent);
        } else {
            String sstring = activity.getString(R.string.remain_times);
            // Every %d in the remain_times text is replaced with the number, for example 29.
            sstring = sstring.replace("%d", remainS + "");
            ToastHelper.showToast(sstring);
        }
    }
    /**
     * Both stamps come from elapsedRealtime, which restarts at reboot. getRemainSeconds reads
     * OldStartCount, not these keys.
     */
    public void saveRemainTime(long leftTime) {
        PrefsStore.put("remainCurT", SystemClock.elapsedRealtime());
        PrefsStore.put("remainT", leftTime);
    }

    /**
     * Sends event 121 with status 0 at once, then sends status 2 on success or 1 on failure, with
     * the round trip time, when the latency check finishes.
     */
    private void reportConnectStat(String ip) {
        long startTime = SystemClock.elapsedRealtime();
        ReportManager.getInstance().reportEvent(121, ip, 0, 0, startTime);
        LatencyChecker.getInstance().measureAsync(5, startTime, (success, sT, rtt) -> {
            // A callback whose start stamp differs from this call's is dropped, so a result is
            // reported only against the measurement that started it.
            if (sT != startTime) return;
            ReportManager.getInstance().reportEvent(121, ip, success ? 2 : 1, rtt, sT);
        });
    }
    /**
     * A missing current server, an empty group id or an empty region uuid counts as different.
     * Otherwise the region uuid is compared to the group id ignoring case, so "ab12" matches
     * "AB12".
     */
    public boolean isServerDifferent(ServerGroup group) {
        VPNServer server = VpnManager.getInstance().getCurrentServer();
        if (server == null) {
            return true;
        }
        String groupId = group.getId();
        String regionUuid = server.getRegionUuid();
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(regionUuid)) {
            return true;
        }
        return !regionUuid.equalsIgnoreCase(groupId);
    }
    public void showAd(Activity activity, int adPlacement, Intent nactIntent) {
        showAdThenStart(activity, adPlacement, nactIntent, null);
    }

    /**
     * Prepares the placement 306 detail screen with two lines of text and the current
     * elapsedRealtime as startT, then runs it through the ad flow without a listener.
     */
    public void showDetailAd(MainActivity activity) {
        String title = activity.getString(R.string.maintain_bg);
        long startT = SystemClock.elapsedRealtime();
        Intent nactIntent = new Intent(activity, AdDetailActivity.class);
        nactIntent.putExtra("title", title);
        nactIntent.putExtra("showValue1", activity.getString(R.string.keep_connect_in_bg));
        nactIntent.putExtra("showValue2", activity.getString(R.string.auto_reconnect_lost));
        nactIntent.putExtra("placementId", 306);
        nactIntent.putExtra("startT", startT);
        showAd(activity, 306, nactIntent);
    }

    /**
     * A version code is stored on the first call (the build's own, or 1 if that is not positive)
     * and reused afterwards. The appStartTime_ counter therefore stays keyed to the first version
     * seen: first run on 12 counts under appStartTime_12, and it still does after an update to 13.
     */
    public void recordAppStart() {
        int versionCode = (int) PrefsStore.get("versionCode", 0);
        if (versionCode <= 0) {
            versionCode = AppConfig.getVersionCode();
            if (versionCode <= 0) {
                versionCode = 1;
            }
            PrefsStore.put("versionCode", versionCode);
        }
        String key = "appStartTime_" + versionCode;
        int times = (int) PrefsStore.get(key, 0);
        PrefsStore.put(key, times + 1);
    }

    /**
     * Calls the listener on the main thread after the given delay in ms, skipping it if the
     * activity was destroyed meanwhile or the listener is null. A delay of 0 still posts rather
     * than calling inline.
     */
    public void callbackAfterDelay(MainActivity activity, long delay, Listener listener) {
        Observable.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (activity != null && !activity.isDestroyed() && listener != null) {
                        listener.onChanged();
                    }
                });
    }
    /**
     * Reports event 120 with the span from START_T to START_T_END, so 1,000 and 61,000 give
     * 60,000. Nothing is sent unless both stamps are positive, and the span is sent as it is.
     */
    public void reportUsageTime() {
        Long startT = (Long) PrefsStore.get("START_T", (long) 0);
        Long endT = (Long) PrefsStore.get("START_T_END", (long) 0);
        if (startT > 0 && endT > 0) {
            long dura = endT - startT;
            VpnModels.UserInfo info = VPNParameters.getInstance().createUserInfo();
            ReportManager.getInstance().reportEvent(120, VPNParameters.getInstance().toEncryptedJson(info, false), 1, dura, startT);
        }
    }
    /**
     * Precedence is fromUserClick, then hasSelectedServer, then fromRegionSwitch, otherwise 102.
     */
    public int getConnectPlacement(boolean fromUserClick, boolean hasSelectedServer, boolean fromRegionSwitch) {
        if (fromUserClick) {
            return 107;
        }
        if (hasSelectedServer) {
            return 103;
        }
        if (fromRegionSwitch) {
            return 124;
        }
        return 102;
    }
    /**
     * Counts the disconnect under the same startVpnTime_ key as connects, then reports status 2
     * with an empty region and the time since startT.
     */
    public void reportDisconnect(long startT, boolean fromUserClick, boolean hasSelectedServer) {
        incrementVpnCount();
        long cur = SystemClock.elapsedRealtime();
        long duration = cur - startT;
        // Same precedence as getConnectPlacement, but without the fromRegionSwitch case.
        int placement = fromUserClick
                ? 107
                : hasSelectedServer
                ? 103
                : 102;
        ReportManager.getInstance().reportEvent(placement, "", 2, duration, startT);
    }
    public String nullToEmpty(String input) {
        return input == null ? "" : input;
    }

    /**
     * Opens the placement 303 detail screen directly, with no ad, carrying the server address,
     * byte counts, duration and flag. Without a current server it only calls the listener.
     */
    public void showDisconnectDetail(MainActivity activity, long duration, Listener listener) {
        VPNServer server = VpnManager.getInstance().getCurrentServer();
        if (server == null) {
            AppLog.logError("CurServer is null");
            if (listener != null) {
                listener.onChanged();
            }
            return;
        }
        String title = activity.getString(R.string.connect_end);
        Intent nactIntent = new Intent(activity, AdDetailActivity.class);
        nactIntent.putExtra("title", title);
        nactIntent.putExtra("showValue1", activity.getString(R.string.remain_time));
        nactIntent.putExtra("placementId", 303);
        nactIntent.putExtra("offIp", server.getAddress());
        nactIntent.putExtra("tx", VpnManager.getInstance().getUploadBytes());
        nactIntent.putExtra("rx", VpnManager.getInstance().getDownloadBytes());
        nactIntent.putExtra("duration", duration);
        nactIntent.putExtra("resourceId", getFlagResId(server.getRegionCode()));
        // The listener fires right after startActivity, not when the detail screen closes.
        activity.startActivity(nactIntent);
        if (listener != null) {
            listener.onChanged();
        }
    }
    public void showAdThenStart(Activity activity, int placement, Intent nactIntent, Listener listener) {
        int status = VpnManager.getInstance().getConnectionState();
        // Returns before anything else when the state is not 3. In that case no intent is started
        // and the listener is not called.
        if (status != 3) {
            AppLog.logDebug(placement + ", need not to show");
            return;
        }
        // While exiting, or when the placement has no provider, the detail screen and the listener
        // run with no ad.
        if (AdConfigManager.getInstance().isExiting()) {
            if (nactIntent != null) {
                activity.startActivity(nactIntent);
            }
            if (listener != null) {
                listener.onChanged();
            }
            return;
        }
        AdProvider adProvider = AdProviderRouter.getInstance().getProvider(placement);
        if (adProvider == null) {
            AppLog.logError(placement + ", no config");
            if (nactIntent != null) {
                activity.startActivity(nactIntent);
            }
            if (listener != null) {
                listener.onChanged();
            }
            return;
        }
        // One id per show call ties together its opened (0), clicked (1) and closed (2) reports.
        String iid = VPNParameters.getInstance().generateUuid();
        adProvider.show(activity, placement, new AdShowListener() {
            @Override
            public void onAdOpened(int placementId) {
                AppLog.logDebug(placementId + ", show");
                ReportManager.getInstance().reportAd(placementId, 0, iid);
            }

            @Override
            public void onAdClosed(int placementId, boolean isTimeout, boolean isCompleted) {
                AppLog.logDebug(placementId + ", close, auto: " + isTimeout);
                // A close by timeout is not reported as closed. The placement is reloaded first,
                // then the screen opens whatever the placement type and the listener fires.
                if (isTimeout) {
                    preloadAd(activity, placementId);
                    if (nactIntent != null) {
                        activity.startActivity(nactIntent);
                    }
                    if (listener != null) {
                        listener.onChanged();
                    }
                } else {
                    ReportManager.getInstance().reportAd(placementId, 2, iid);
                    // For placementType 4 the detail screen opens only when isCompleted is set;
                    // other types always open it. The listener fires either way.
                    if (AdConfigManager.getInstance().getPlacement(placementId).placementType == 4) {
                        if (isCompleted) {
                            if (nactIntent != null) {
                                activity.startActivity(nactIntent);
                            }
                        }
                    } else {
                        if (nactIntent != null) {
                            activity.startActivity(nactIntent);
                        }
                    }
                    if (listener != null) {
                        listener.onChanged();
                    }
                    // The reload is requested only after the caller has been notified, and
                    // preloadAd skips it when the state is no longer 3.
                    preloadAd(activity, placementId);
                }
            }

            @Override
            public void onAdClicked(int placementId) {
                AppLog.logDebug(placementId + ", click");
                ReportManager.getInstance().reportAd(placementId, 1, iid);
            }
        });
    }

    /**
     * Builds a new LiveData on each call. postValue delivers the value on the main thread later,
     * and an observer attached afterwards still gets it as the latest value. Logged in means the
     * startupTrigger preference is non-empty and differs from valueNo.
     */
    public MutableLiveData<Boolean> observeLoggedIn() {
        MutableLiveData<Boolean> booleanMutableLiveData = new MutableLiveData<>();
        String startup = (String) PrefsStore.get(com.brarivik.swiferdount.base.config.AppConfig.startupTrigger, "");
        boolean isLogin = !(startup == null || startup.isEmpty() || startup.equals(com.brarivik.swiferdount.base.config.AppConfig.valueNo));
        booleanMutableLiveData.postValue(isLogin);
        return booleanMutableLiveData;
    }
    /**
     * Ads are requested only while the state is 3 and only for placements with a provider. Load
     * results are just logged, so a failed load leaves the placement without an ad until another
     * preloadAd call.
     */
    public void preloadAd(Context context, int placement) {
        int status = VpnManager.getInstance().getConnectionState();
        if (status != 3) {
            AppLog.logDebug(placement + ", need not init");
            return;
        }
        AdProvider adProvider = AdProviderRouter.getInstance().getProvider(placement);
        if (adProvider == null) {
            AppLog.logDebug(placement + ", null");
        } else {
            adProvider.load(context, placement, new AdLoadListener() {
                @Override
                public void onAdLoaded(int placementId) {
                    AppLog.logDebug(placementId + ", loaded");
                }

                @Override
                public void onAdFailedToLoad(int placementId, String msg) {
                    AppLog.logError(placementId + ", failedLoad: " + msg);
                }
            });
        }
    }
}
