/*
 * Builds banner views on demand for placements whose placementType is 1, returning the view for
 * the caller to place in its layout. The platform id comes from AdConfigManager, and AdHelper
 * supplies the ad size and request. The banner's listener forwards impressions as onAdOpened and
 * both clicks and overlay openings as onAdClicked. It also sets AdConfigManager's showing flag
 * while a banner's overlay is open and clears it when the overlay closes.
 */
package com.brarivik.swiferdount.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.model.AdModels;

/**
 * Banners are not cached or preloaded. Each show call builds a new AdView and starts its load,
 * isReady always returns false, and load does nothing.
 */
public class BannerAdProvider implements AdProvider<View> {

    private static BannerAdProvider instance;

    private BannerAdProvider() {
    }

    /**
     * Lazily creates the single shared provider, checking again inside the class lock so two
     * threads cannot both construct one.
     */
    public static BannerAdProvider getInstance() {
        if (instance == null) {
            synchronized (BannerAdProvider.class) {
                if (instance == null) {
                    instance = new BannerAdProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public View show(Activity activity, int placementId, AdShowListener listener) {

        AdConfigManager manager = AdConfigManager.getInstance();
        AdModels.AdPlacement placement = manager.getPlacement(placementId);
        if (placement == null) {
            return null;
        }
        int placementType = placement.placementType;
        String platformPlacementId = placement.platformPlacementId;
        // Only type 1 yields a banner; any other type, like a missing placement, returns null
        // without loading anything.
        if (placementType == 1) {
            // A new AdView on every call; nothing here keeps a reference, so attaching and
            // destroying it is up to the caller.
            AdView adView = new AdView(activity);
            AdListener adListener =
                    new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            if (null != listener) {
                                listener.onAdClicked(placementId);
                            }
                        }

                        // Fires when the user comes back from the overlay opened in onAdOpened
                        // below, so the two together bracket the showing flag.
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AdConfigManager.getInstance().setShowing(false);
                        }

                        // Load failures are not passed on; the listener hears nothing and the
                        // returned view simply holds no ad.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }

                        // The listener's onAdOpened comes from the impression, not the load, so it
                        // fires only once the banner counts as seen.
                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            if (null != listener) {
                                listener.onAdOpened(placementId);
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        // An overlay opening is reported to the listener as a click, then the
                        // showing flag stays set until onAdClosed clears it.
                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            if (null != listener) {
                                listener.onAdClicked(placementId);
                            }
                            AdConfigManager.getInstance().setShowing(true);
                        }
                    };
            adView.setAdListener(adListener);
            adView.setAdUnitId(platformPlacementId);
            adView.setAdSize(AdHelper.getAdSize());
            AdRequest adRequest = AdHelper.createAdRequest();
            // loadAd starts the request asynchronously, so the view is returned before any ad
            // content arrives.
            adView.loadAd(adRequest);
            return adView;
        }

        return null;
    }

    @Override
    public boolean isReady(int placementId) {
        return false;
    }

    @Override
    public void load(Context context, int placementId, AdLoadListener listener) {

    }

    @Override
    public void onDestroy() {

    }
}
