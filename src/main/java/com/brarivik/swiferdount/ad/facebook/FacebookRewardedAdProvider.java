/*
 * Loads and shows rewarded video ads from the Audience Network SDK, caching one RewardedVideoAd
 * per platform placement id in a shared instance. load creates or reuses the cached ad and
 * attaches a listener that reports the load result. show resets the reward flag, checks isReady,
 * stores the caller's listener and placement, and plays the video. The SDK callbacks then drive
 * the shared state: an impression sets AdConfigManager's showing flag, completion marks the reward
 * earned, and close clears the flag and reports whether the reward was earned.
 */
package com.brarivik.swiferdount.ad.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.model.AdModels;
import com.brarivik.swiferdount.util.AppLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FacebookRewardedAdProvider implements AdProvider {

  private static FacebookRewardedAdProvider instance;
  /**
   * Keyed by platform placement id. Entries are never removed, only loaded again.
   */
  private Map<String, RewardedVideoAd> rewardedAds = new ConcurrentHashMap<>();
  private AdShowListener listener;
  /**
   * The placement given to the last successful show. The callbacks report this value, not the id
   * given to load.
   */
  private int placement;
  /**
   * Reset by each show, set on completion, and reported on close.
   */
  private boolean rewardEarned = false;

  private FacebookRewardedAdProvider() {

  }

  public static FacebookRewardedAdProvider getInstance() {
    if (null == instance) {
      synchronized (FacebookRewardedAdProvider.class) {
        if (null == instance) {
          instance = new FacebookRewardedAdProvider();
        }
      }
    }
    return instance;
  }

  @Override
  public boolean isReady(int placementId) {
    // While any full-screen ad is marked showing, every rewarded placement reports not ready.
    if (AdConfigManager.getInstance().isShowing()) {
      return false;
    }
    AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
    if (null == placement) {
      return false;
    }
    String platformPlacementId = placement.platformPlacementId;

    RewardedVideoAd rewardedAd = rewardedAds.get(platformPlacementId);
    return null != rewardedAd && rewardedAd.isAdLoaded() && !rewardedAd.isAdInvalidated();
  }

  @Override
  public void load(Context context, final int placementId, final AdLoadListener loadListener) {
    AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
    if (null == placement) {
      AppLog.logError(placementId + ", null");
      return;
    }
    String platformPlacementId = placement.platformPlacementId;

    RewardedVideoAd rewardedAd = rewardedAds.get(platformPlacementId);
    if (rewardedAd == null) {
      rewardedAd = new RewardedVideoAd(context, platformPlacementId);
      rewardedAds.put(platformPlacementId, rewardedAd);
    }
    // An invalidated ad is loaded again here. A loaded, valid ad is left alone, and loadListener
    // hears nothing in that case.
    if (rewardedAd.isAdLoaded() && !rewardedAd.isAdInvalidated()) {
      return;
    }
    AppLog.logDebug(placementId + " to load...");
    RewardedVideoAdListener listener = new RewardedVideoAdListener() {

      @Override
      public void onError(Ad ad, AdError adError) {
        if (null != loadListener) {
          loadListener.onAdFailedToLoad(placementId, adError.getErrorMessage());
        }
      }

      @Override
      public void onAdLoaded(Ad ad) {
        if (null != loadListener) {
          loadListener.onAdLoaded(placementId);
        }
      }

      @Override
      public void onAdClicked(Ad ad) {
        if (null != FacebookRewardedAdProvider.this.listener) {
          FacebookRewardedAdProvider.this.listener.onAdClicked(FacebookRewardedAdProvider.this.placement);
        }
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        // The showing flag goes up when the impression is logged and comes down in
        // onRewardedVideoClosed.
        AdConfigManager.getInstance().setShowing(true);
        if (null != FacebookRewardedAdProvider.this.listener) {
          FacebookRewardedAdProvider.this.listener.onAdOpened(FacebookRewardedAdProvider.this.placement);
        }
      }

      @Override
      public void onRewardedVideoCompleted() {
        // This is the only place the flag is set, so a video closed before it completes reports
        // false on close.
        rewardEarned = true;
      }


      @Override
      public void onRewardedVideoClosed() {
        AdConfigManager.getInstance().setShowing(false);
        if (null != FacebookRewardedAdProvider.this.listener) {
          // Reports the placement passed to show, as onAdOpened and onAdClicked do.
          FacebookRewardedAdProvider.this.listener.onAdClosed(FacebookRewardedAdProvider.this.placement, false, rewardEarned);
        }
        // Clearing the listener after the close report keeps any later callback from this ad from
        // reaching a caller that is done with it.
        FacebookRewardedAdProvider.this.listener = null;
      }
    };

    RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedAd.buildLoadAdConfig().withAdListener(listener).build();
    rewardedAd.loadAd(config);
  }

  @Override
  public Object show(Activity activity, int placementId, AdShowListener listener) {
    // The flag is reset first so a reward from the previous video is never carried into this one.
    rewardEarned = false;
    if (!isReady(placementId)) {
      AppLog.logError(placementId + " not Available");
      if (null != listener) {
        // An unavailable ad is reported at once as closed, with the second argument true and no
        // reward.
        listener.onAdClosed(placementId, true, false);
      }
      return null;
    }
    this.placement = placementId;
    this.listener = listener;
    // isReady has just checked the placement and its cached ad, so neither lookup yields null
    // here.
    AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
    String platformPlacementId = placement.platformPlacementId;

    RewardedVideoAd rewardedAd = rewardedAds.get(platformPlacementId);
    rewardedAd.show();
    return null;
  }

  @Override
  public void onDestroy() {

  }

}
