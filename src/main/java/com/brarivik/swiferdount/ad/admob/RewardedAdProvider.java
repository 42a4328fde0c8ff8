/*
 * Loads and shows rewarded ads through the SDK's RewardedAd objects, cached by platform placement
 * id rather than the app's placement id, so placements sharing a platform id share one ad. load
 * creates the RewardedAd on first use and requests content only when it is not already loaded.
 * isReady refuses while AdConfigManager reports an ad showing. show records whether the reward was
 * earned in a field of the shared provider, drops the ad object on close so the next load builds a
 * fresh one, and hands the reward result to the listener.
 */
package com.brarivik.swiferdount.ad.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.model.AdModels;
import com.brarivik.swiferdount.util.AppLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RewardedAdProvider implements AdProvider {

    private static RewardedAdProvider instance;
    /**
     * Keyed by the platform placement id from AdConfigManager; an entry is removed when its ad
     * closes.
     */
    private Map<String, RewardedAd> rewardedAds = new ConcurrentHashMap<>();
    /**
     * Reset at the start of each show and set by onUserEarnedReward; one field serves every
     * placement, so it reflects the most recent show.
     */
    private boolean earnedReward = false;

    private RewardedAdProvider() {
    }

    public static RewardedAdProvider getInstance() {
        if (instance == null) {
            synchronized (RewardedAdProvider.class) {
                if (instance == null) {
                    instance = new RewardedAdProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isReady(int placementId) {
        // While the showing flag is set, every placement reports not ready, so show cannot start a
        // second ad over one on screen.
        if (AdConfigManager.getInstance().isShowing()) {
            return false;
        }
        AdModels.AdPlacement adPlacement = AdConfigManager.getInstance().getPlacement(placementId);
        if (adPlacement == null) {
            return false;
        }
        String platformPlacementId = adPlacement.platformPlacementId;
        RewardedAd rewardedAd = rewardedAds.get(platformPlacementId);
        // A RewardedAd that exists but is still loading or failed to load counts as not ready.
        return (null != rewardedAd && rewardedAd.isLoaded());
    }

    @Override
    public void load(Context context, int placementId, AdLoadListener listener) {
        AdConfigManager manager = AdConfigManager.getInstance();
        AdModels.AdPlacement placement = manager.getPlacement(placementId);
        if (placement == null) {
            AppLog.logError(placementId + ", null");
            return;
        }
        String platformPlacementId = placement.platformPlacementId;
        RewardedAd rewardedAd = rewardedAds.get(platformPlacementId);
        // Created once per platform id and reused until onRewardedAdClosed removes it.
        if (null == rewardedAd) {
            rewardedAd = new RewardedAd(context, platformPlacementId);
            rewardedAds.put(platformPlacementId, rewardedAd);
        }
        // An ad that is already loaded gets no new request, and the listener is not called.
        if (!rewardedAd.isLoaded()) {
            AppLog.logDebug(placementId + " to load...");
            RewardedAdLoadCallback adLoadCallback =
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onRewardedAdLoaded() {
                            if (listener != null) {
                                listener.onAdLoaded(placementId);
                            }
                        }

                        @Override
                        public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                            if (listener != null) {
                                listener.onAdFailedToLoad(placementId, loadAdError.getMessage());
                            }
                        }
                    };
            rewardedAd.loadAd(AdHelper.createAdRequest(), adLoadCallback);
        }
    }

    @Override
    public Object show(Activity activity, int placementId, AdShowListener listener) {

        // Cleared before the readiness check, so the not-ready report below always passes false
        // for the reward.
        earnedReward = false;
        boolean ready = isReady(placementId);
        if (!ready) {
            AppLog.logError(placementId + " not Available");
            if (listener != null) {
                listener.onAdClosed(placementId, true, earnedReward);
            }
            return null;
        }
        // Not null here, since isReady returned true only after finding this placement.
        String platformPlacementId =
                AdConfigManager.getInstance().getPlacement(placementId).platformPlacementId;
        RewardedAd rewardedAd = rewardedAds.get(platformPlacementId);
        rewardedAd.show(
                activity,
                new RewardedAdCallback() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem reward) {
                        // Only records the reward; the listener learns of it when
                        // onRewardedAdClosed runs.
                        earnedReward = true;
                    }

                    // A show failure reports a close with both flags false, and leaves the ad
                    // cached and the showing flag as it was.
                    @Override
                    public void onRewardedAdFailedToShow(AdError adError) {
                        if (null != listener) {
                            listener.onAdClosed(placementId, false, false);
                        }
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        AdConfigManager.getInstance().setShowing(false);
                        if (rewardedAds != null) {
                            // Removing the spent ad makes isReady return false and lets the next
                            // load create a new RewardedAd for this platform id.
                            rewardedAds.remove(platformPlacementId);
                        }
                        if (null != listener) {
                            listener.onAdClosed(placementId, false, earnedReward);
                        }
                    }

                    @Override
                    public void onRewardedAdOpened() {
                        AdConfigManager.getInstance().setShowing(true);
                        if (null != listener) {
                            listener.onAdOpened(placementId);
                        }
                    }
                });
        // show always returns null; results reach the caller only through the listener.
        return null;
    }

    @Override
    public void onDestroy() {

    }
}
