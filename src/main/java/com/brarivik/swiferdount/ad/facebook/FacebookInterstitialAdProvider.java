/*
 * Loads and shows full-screen interstitial ads from the Audience Network SDK, keeping one
 * InterstitialAd per platform placement id in a shared instance. load creates or reuses the cached
 * ad and attaches a listener that reports the load result to the given AdLoadListener. show checks
 * isReady, stores the caller's listener and placement in fields, and asks the SDK to display the
 * ad. The display and dismiss callbacks then set and clear AdConfigManager's global showing flag,
 * which isReady reads so that no second full-screen ad opens while one is up.
 */
package com.brarivik.swiferdount.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.model.AdModels;
import com.brarivik.swiferdount.util.AppLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FacebookInterstitialAdProvider implements AdProvider {

  private static FacebookInterstitialAdProvider instance;
  /**
   * Keyed by platform placement id, so two app placement ids that map to the same platform id
   * share one ad object.
   */
  private Map<String, InterstitialAd> interstitialAds = new ConcurrentHashMap<>();
  /**
   * Set by show and cleared on dismiss. It holds the listener of the ad now on screen, because the
   * callbacks made in load outlive the call that created them.
   */
  private AdShowListener listener;
  /**
   * The placement currently shown. Display, click and dismiss callbacks report this value, not the
   * id given to load.
   */
  private int placement;

  private FacebookInterstitialAdProvider() {

  }

  public static FacebookInterstitialAdProvider getInstance() {
    if (null == instance) {
      synchronized (FacebookInterstitialAdProvider.class) {
        if (null == instance) {
          instance = new FacebookInterstitialAdProvider();
        }
      }
    }
    return instance;
  }

  @Override
  public View show(Activity activity, int placementId, AdShowListener listener) {
    // When no ad is ready, the caller hears onAdClosed at once with the second argument true, and
    // the stored listener and placement are left unchanged.
    if (!isReady(placementId)) {
      if (null != listener) {
        listener.onAdClosed(placementId, true, false);
      }
      return null;
    }
    this.placement = placementId;
    this.listener = listener;
    // isReady has just confirmed that the placement and its cached ad exist, so neither lookup
    // yields null here.
    AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
    String platformPlacementId = placement.platformPlacementId;
    InterstitialAd interstitialAd = interstitialAds.get(platformPlacementId);
    interstitialAd.show();
    return null;
  }

  @Override
  public boolean isReady(int placementId) {
    // Returns false while any ad is marked showing in AdConfigManager. Both this provider and the
    // rewarded provider set that flag.
    if (AdConfigManager.getInstance().isShowing()) {
      return false;
    }
    AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
    if (null == placement) {
      return false;
    }
    String platformPlacementId = placement.platformPlacementId;
    InterstitialAd interstitialAd = interstitialAds.get(platformPlacementId);
    if (null == interstitialAd) {
      return false;
    }
    if (!interstitialAd.isAdLoaded()) {
      return false;
    }
    // An ad that loaded but was later invalidated by the SDK does not count as ready.
    return !interstitialAd.isAdInvalidated();
  }

  @Override
  public void load(Context context, int placementId, final AdLoadListener loadListener) {
    AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
    if (null == placement) {
      AppLog.logDebug(placementId + ", null");
      return;
    }
    String platformPlacementId = placement.platformPlacementId;
    InterstitialAd interstitialAd = interstitialAds.get(platformPlacementId);
    // A new ad object is cached before its load starts, so isReady finds it but reports false
    // until it has loaded.
    if (interstitialAd == null) {
      interstitialAd = new InterstitialAd(context, platformPlacementId);
      interstitialAds.put(platformPlacementId, interstitialAd);
    }
    // An ad that is already loaded is not loaded again, and loadListener gets no callback in that
    // case.
    if (interstitialAd.isAdLoaded()) {
      return;
    }
    InterstitialAdListener listener = new InterstitialAdListener() {

      @Override
      public void onError(Ad ad, AdError adError) {
        // An error that comes with a null ad is dropped without telling loadListener.
        if (null == ad) {
          return;
        }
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
        if (null != FacebookInterstitialAdProvider.this.listener) {
          FacebookInterstitialAdProvider.this.listener.onAdClicked(FacebookInterstitialAdProvider.this.placement);
        }
      }

      @Override
      public void onLoggingImpression(Ad ad) {

      }

      @Override
      public void onInterstitialDisplayed(Ad ad) {
        // The flag is set before the listener is told, so isReady on both full-screen providers
        // returns false until dismissal.
        AdConfigManager.getInstance().setShowing(true);
        if (null != FacebookInterstitialAdProvider.this.listener) {
          FacebookInterstitialAdProvider.this.listener.onAdOpened(FacebookInterstitialAdProvider.this.placement);
        }
      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
        AdConfigManager.getInstance().setShowing(false);
        if (null != FacebookInterstitialAdProvider.this.listener) {
          FacebookInterstitialAdProvider.this.listener.onAdClosed(FacebookInterstitialAdProvider.this.placement, false, false);
        }
        // Clearing the listener after the close report keeps any later callback from this ad from
        // reaching a caller that is done with it.
        FacebookInterstitialAdProvider.this.listener = null;
      }
    };
    AppLog.logDebug(placementId + " to load");
    // Each load call builds a new listener bound to that call's placementId and loadListener.
    InterstitialAd.InterstitialLoadAdConfig config = interstitialAd.buildLoadAdConfig().withAdListener(listener).build();
    interstitialAd.loadAd(config);
  }

  @Override
  public void onDestroy() {

  }

}
