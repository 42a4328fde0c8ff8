/*
 * Loads and shows AdMob interstitials. One InterstitialAd object is cached per platform unit id,
 * so placement ids that share a unit share one ad. load creates and caches the object, skips it
 * while it is loading or already loaded, and attaches a listener that forwards load results. show
 * checks isReady first, then swaps in a listener that forwards click, open and close events and
 * toggles the global showing flag in AdConfigManager. That flag makes isReady refuse while any ad
 * is on screen and for a second after it closes.
 */
package com.brarivik.swiferdount.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.model.AdModels;
import com.brarivik.swiferdount.util.AppLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialAdProvider implements AdProvider {

    private static InterstitialAdProvider instance;

    /**
     * Keyed by platform unit id, not placement id. Nothing here removes entries, so an ad object
     * is reused for later loads after it has been shown.
     */
    private Map<String, InterstitialAd> loadedAds;

    private InterstitialAdProvider() {
        loadedAds = new ConcurrentHashMap<>();
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static InterstitialAdProvider getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdProvider.class) {
                if (instance == null) {
                    instance = new InterstitialAdProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isReady(int placementId) {
        // Checked first, so no interstitial is offered while another ad is open or during
        // AdConfigManager's one-second delay after it closed.
        boolean isShowingOther = AdConfigManager.getInstance().isShowing();
        if (isShowingOther){
            return false;
        }
        AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
        if (placement == null){
            return false;
        }
        String platformPlacementId = placement.platformPlacementId;
        InterstitialAd ad = loadedAds.get(platformPlacementId);
        if (ad == null){
            return false;
        }
        // The cached object exists after any load call, so only this check separates a finished
        // load from one that is pending or failed.
        return ad.isLoaded();
    }

    @Override
    public void load(Context context, int placementId, AdLoadListener listener) {
        AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
        if (placement == null){
            AppLog.logError(placementId + ", Null");
            return;
        }
        String platformPlacementId = placement.platformPlacementId;
        InterstitialAd interstitialAd = loadedAds.get(platformPlacementId);
        if (interstitialAd == null){
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(platformPlacementId);
            loadedAds.put(platformPlacementId, interstitialAd);
        }

        // A load already in flight is left alone, and its original listener, not this call's,
        // receives the result.
        if (interstitialAd.isLoading()){
            AppLog.logDebug(placementId + " Loading");
            return;
        }

        // An already-loaded ad is not reloaded and this call's listener is never invoked, so
        // callers should poll isReady rather than wait for onAdLoaded.
        if (!interstitialAd.isLoaded()){
            AppLog.logDebug(placementId+ " to load...");
            // This listener is replaced when show sets its own, so load callbacks only arrive
            // before the ad is shown.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    if (listener != null){
                        listener.onAdFailedToLoad(placementId, error.getMessage());
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (listener != null){
                        listener.onAdLoaded(placementId);
                    }
                }
            });
            interstitialAd.loadAd(AdHelper.createAdRequest());
        }
    }

    @Override
    public View show(Activity activity, int placementId, AdShowListener listener) {
        // A not-ready ad is reported as closed with isTimeout true, so callers can continue
        // through the same onAdClosed path as for a real close.
        if (!isReady(placementId)){
            if (listener != null){
                listener.onAdClosed(placementId, true, false);
            }
            return null;
        }
        // isReady has just confirmed that the placement and the cached ad exist, so these lookups
        // are not null-checked.
        AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
        String platformPlacementId = placement.platformPlacementId;
        InterstitialAd interstitialAd = loadedAds.get(platformPlacementId);
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (listener != null){
                    listener.onAdClicked(placementId);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // AdConfigManager delays the actual reset by one second, so the flag is still set
                // when the listener runs.
                AdConfigManager.getInstance().setShowing(false);
                if (listener != null){
                    listener.onAdClosed(placementId, false, false);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Set when the ad opens rather than when show is called, so the flag covers the
                // time the ad is actually on screen.
                AdConfigManager.getInstance().setShowing(true);
                if (listener != null){
                    listener.onAdOpened(placementId);
                }
            }
        });
        interstitialAd.show();
        // Interstitials render in their own window, so there is no view to hand back.
        return null;
    }

    @Override
    public void onDestroy() {
    }
}
