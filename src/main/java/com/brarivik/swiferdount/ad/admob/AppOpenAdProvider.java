/*
 * Caches app open ads per placement id in one shared provider, loading them through the ads SDK
 * and showing them full screen. load looks up the placement's platform id in AdConfigManager and
 * skips the request when a fresh ad is already held. The load callback stores the ad and its
 * elapsed-realtime load time side by side, and isReady needs both a cached ad and a load time
 * under four hours old. show gives the cached ad a full-screen callback that keeps
 * AdConfigManager's showing flag in step with the screen and drops the ad on dismissal, so the
 * next load fetches a new one.
 */
package com.brarivik.swiferdount.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.model.AdModels;
import com.brarivik.swiferdount.util.AppLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppOpenAdProvider implements AdProvider {

    private static AppOpenAdProvider instance;
    /**
     * Keyed by the app's placement id; written only by the load callback and cleared per id when
     * the ad is dismissed.
     */
    private Map<Integer, AppOpenAd> appOpenAds = null;
    private Map<Integer, AppOpenAd.AppOpenAdLoadCallback> loadCallbacks = null;
    /**
     * Elapsed-realtime millisecond stamps of the last successful load per placement; an entry
     * stays behind after its ad is removed on dismissal.
     */
    private Map<Integer, Long> loadTimes = null;

    /**
     * The maps start null and are always created here, so every instance reached through
     * getInstance has all three.
     */
    private AppOpenAdProvider() {
        if (appOpenAds == null) {
            appOpenAds = new ConcurrentHashMap<>();
        }
        if (loadCallbacks == null) {
            loadCallbacks = new ConcurrentHashMap<>();
        }
        if (loadTimes == null) {
            loadTimes = new ConcurrentHashMap<>();
        }
    }

    // A loaded ad counts as fresh until the given number of hours has passed.
    private boolean isLoadFresh(int placementId, long hours) {
        if (loadTimes == null) {
            return false;
        }
        // Unboxes the stored stamp; isReady only gets here after finding a cached ad, and the load
        // callback stores each ad together with its time.
        long loadTime = loadTimes.get(placementId);
        if (loadTime <= 0) {
            return false;
        }
        // Example: with hours 4 the limit is 4 * 3600000 = 14,400,000 ms, so an ad loaded at
        // 1,000,000 ms of uptime stays fresh until just before 15,400,000 ms. elapsedRealtime
        // keeps counting through deep sleep and ignores wall-clock changes.
        return SystemClock.elapsedRealtime() - loadTime < hours * 3600000L;
    }

    /**
     * Lazily creates the single shared provider, checking again inside the class lock so two
     * threads cannot both construct one.
     */
    public static AppOpenAdProvider getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdProvider.class) {
                if (instance == null) {
                    instance = new AppOpenAdProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isReady(int placementId) {
        if (appOpenAds == null) {
            return false;
        }
        AppOpenAd appOpenAd = appOpenAds.get(placementId);
        // An ad older than four hours counts as not ready even though it stays in the map, which
        // lets load request a replacement.
        return (null != appOpenAd && isLoadFresh(placementId, 4));
    }

    @Override
    public void load(Context context, int placementId, AdLoadListener listener) {
        AdConfigManager manager = AdConfigManager.getInstance();
        AdModels.AdPlacement placement = manager.getPlacement(placementId);
        if (placement == null) {
            AppLog.logError(placementId + ": null");
            return;
        }
        // Returns without calling the listener when a fresh ad is cached, so a caller waiting on
        // onAdLoaded gets no callback in that case.
        if (isReady(placementId)) {
            return;
        }
        AppLog.logDebug(placementId + " Loading");
        String platformPlacementId = placement.platformPlacementId;
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        super.onAppOpenAdLoaded(ad);
                        AppLog.logDebug(placementId + " Loaded");
                        // Called when an app open ad has loaded.
                        appOpenAds.put(placementId, ad);
                        // Set the time the app open ad loaded.
                        loadTimes.put(placementId, SystemClock.elapsedRealtime());
                        if (listener != null) {
                            listener.onAdLoaded(placementId);
                        }
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAppOpenAdFailedToLoad(loadAdError);
                        if (listener != null) {
                            listener.onAdFailedToLoad(placementId, loadAdError.getMessage());
                        }
                    }
                };

        // Requests a portrait ad; the result arrives later on loadCallback, so isReady stays false
        // until onAppOpenAdLoaded runs.
        AppOpenAd.load(
                context,
                platformPlacementId,
                AdHelper.createAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
        loadCallbacks.put(placementId, loadCallback);
    }

    @Override
    public Object show(Activity activity, int placementId, AdShowListener listener) {
        // A missing or stale ad is reported at once as a close with the second flag true, and no
        // SDK show is attempted.
        if (!isReady(placementId)) {
            if (listener != null) {
                listener.onAdClosed(placementId, true, false);
            }
            return null;
        }
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Remove the ad so isReady() returns false.
                        appOpenAds.remove(placementId);
                        AdConfigManager.getInstance().setShowing(false);
                        if (null != listener) {
                            listener.onAdClosed(placementId,false,false);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The ad is not removed after a show failure, so isReady keeps returning
                        // true for it while it is fresh.
                        AdConfigManager.getInstance().setShowing(false);
                        if (null != listener) {
                            listener.onAdClosed(placementId,true,false);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AdConfigManager.getInstance().setShowing(true);
                        if (null != listener) {
                            listener.onAdOpened(placementId);
                        }
                    }
                };
        AppOpenAd appOpenAd = appOpenAds.get(placementId);
        appOpenAd.show(activity, fullScreenContentCallback);
        // show always returns null; outcomes reach the caller only through the listener callbacks
        // above.
        return null;
    }

    /**
     * Holds nothing to release; cached ads stay in the singleton's maps.
     */
    @Override
    public void onDestroy() {

    }
}
