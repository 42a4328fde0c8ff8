/*
 * Supplies banner ads from the Audience Network SDK through one shared instance. show looks up the
 * placement in AdConfigManager, builds a fixed 50-high banner view bound to the platform placement
 * id, starts its load, and returns the view for the caller to put into a layout.
 */
package com.brarivik.swiferdount.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.model.AdModels;

/**
 * A new banner is created and loaded on every show call and nothing is cached, so isReady is
 * always false and load does nothing.
 */
public class FacebookBannerAdProvider implements AdProvider<View> {

  private static FacebookBannerAdProvider instance;
  private FacebookBannerAdProvider() {

  }

  /**
   * Creates the single instance on the first call. The second null check, inside the class lock,
   * stops two threads that both saw null from each building an instance.
   */
  public static FacebookBannerAdProvider getInstance() {
    if (null == instance) {
      synchronized (FacebookBannerAdProvider.class) {
        if (null == instance) {
          instance = new FacebookBannerAdProvider();
        }
      }
    }
    return instance;
  }

  @Override
  public View show(Activity activity, int placementId, AdShowListener listener) {
    AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
    // An id with no configured placement gets null and no view is built.
    if (null == placement) {
      return null;
    }
    int placementType = placement.placementType;
    String platformPlacementId = placement.platformPlacementId;
    // Only placement type 1 gets a banner. Every other type returns null, so callers must handle a
    // null view.
    if (placementType != 1) {
      return null;
    }
    // The view is returned as soon as loadAd is called, so it may still be empty when the caller
    // adds it to the screen.
    AdView bannerView = new AdView(activity, platformPlacementId, AdSize.BANNER_HEIGHT_50);
    bannerView.loadAd(bannerView.buildLoadAdConfig().withAdListener(new AdListener() {
      @Override
      public void onError(Ad ad, AdError adError) {

      }

      @Override
      public void onAdLoaded(Ad ad) {

      }

      @Override
      public void onAdClicked(Ad ad) {

      }

      @Override
      public void onLoggingImpression(Ad ad) {

      }
    }).build());
    return bannerView;
  }

  @Override
  public boolean isReady(int placementId) {
    return false;
  }

  @Override
  public void load(Context context, int placementId, AdLoadListener loadListener) {

  }

  @Override
  public void onDestroy() {

  }

}
