/*
 * Keeps one native ad for the whole app in a shared instance and renders it into a NativeAdLayout
 * using the banner_ad_layout resource. load destroys any earlier ad, creates a new one for the
 * placement's platform id, and reports the load result to the AdLoadListener. renderAd then checks
 * readiness, stores the caller's AdShowListener, fills the inflated views from the ad, and
 * registers them with the SDK. Because only one ad is kept, a load for any placement replaces the
 * ad that every other placement would use.
 */
package com.brarivik.swiferdount.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.model.AdModels;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdProvider implements AdProvider<NativeAd> {

  private static FacebookNativeAdProvider instance;
  /**
   * The only ad kept. It is replaced on each load and destroyed by onDestroy.
   */
  private NativeAd nativeAd = null;
  /**
   * Set by renderAd. Click and impression callbacks report through it.
   */
  private AdShowListener listener;

  private FacebookNativeAdProvider() {

  }

  public static FacebookNativeAdProvider getInstance() {
    if (null == instance) {
      synchronized (FacebookNativeAdProvider.class) {
        if (null == instance) {
          instance = new FacebookNativeAdProvider();
        }
      }
    }
    return instance;
  }

  @Override
  public NativeAd show(Activity activity, int placementId, AdShowListener listener) {
    // Makes no readiness check and uses none of its arguments, so it may return null or an ad that
    // is still loading.
    return nativeAd;
  }

  @Override
  public boolean isReady(int placementId) {
    // placementId is not consulted: readiness is that of the single stored ad, whatever placement
    // loaded it.
    if (null == nativeAd) {
      return false;
    }
    if (!nativeAd.isAdLoaded()) {
      return false;
    }
    return !nativeAd.isAdInvalidated();
  }

  @Override
  public void load(Context context, final int placementId, final AdLoadListener loadListener) {
    AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
    // An unknown placement leaves the current ad in place and gives loadListener no callback.
    if (null == placement) {
      return;
    }
    String platformPlacementId = placement.platformPlacementId;
    // The field points at the new ad before it finishes loading, so isReady reports false until it
    // has loaded. The ad it replaces is destroyed first.
    if (null != nativeAd) {
      nativeAd.destroy();
    }
    nativeAd = new NativeAd(context, platformPlacementId);
    // These callbacks report the placementId of this load call, whereas the full-screen providers
    // report the id that was given to show.
    NativeAdListener listener = new NativeAdListener() {
      @Override
      public void onMediaDownloaded(Ad ad) {

      }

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
        if (null != FacebookNativeAdProvider.this.listener) {
          FacebookNativeAdProvider.this.listener.onAdClicked(placementId);
        }
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        // The opened event is tied to the SDK logging an impression, not to renderAd adding the
        // view.
        FacebookNativeAdProvider.this.listener.onAdOpened(placementId);
      }
    };
    NativeAd.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig().withAdListener(listener).build();
    nativeAd.loadAd(config);
  }

  public void renderAd(Context ctx, int placementId, NativeAdLayout adLayout, AdShowListener listener) {
    // Nothing is inflated or registered unless the stored ad is loaded and still valid.
    if (!isReady(placementId)) {
      return;
    }
    FacebookNativeAdProvider.this.listener = listener;

    // Add the Ad view into the ad container.
    LayoutInflater inflater = LayoutInflater.from(ctx);
    // Inflate the Ad view.
    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.banner_ad_layout, adLayout, false);
    // A new ad view is added on every call, so calling renderAd twice on the same layout leaves
    // two ad views in it.
    adLayout.addView(adView);

    // Add the AdOptionsView
    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
    AdOptionsView adOptionsView = new AdOptionsView(ctx, nativeAd, adLayout);
    // Any earlier options view is removed before the new one goes in at index 0.
    adChoicesContainer.removeAllViews();
    adChoicesContainer.addView(adOptionsView, 0);

    // Create native UI using the ad metadata.
    MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

    // Setting the Text.
    nativeAdTitle.setText(nativeAd.getAdvertiserName());
    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
    // INVISIBLE keeps the button's layout space when the ad has no call to action.
    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
    nativeAdBody.setText(nativeAd.getAdBodyText());

    // Create a list of clickable views
    List<View> clickableViews = new ArrayList<>();
    clickableViews.add(nativeAdTitle);
    clickableViews.add(nativeAdCallToAction);
    // Register the Title and CTA button to listen for clicks.
    nativeAd.registerViewForInteraction(
        adView,
        nativeAdMedia,
        nativeAdIcon,
        clickableViews);
  }

  @Override
  public void onDestroy() {
    // The field keeps the destroyed object until the next load replaces it.
    if (null != nativeAd){
      nativeAd.destroy();
    }
  }

}
