// Plain stand-in for the Meta Audience Network SDK (audience-network-sdk 6.x), which is not served here.
// No network and no real ad request: a load completes on the main thread and reports loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * A native ad whose advertiser name is "Ad", with a call to action and no social context or body.
 * registerViewForInteraction records the impression and makes the given views clickable.
 */
public class NativeAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Ads of the stand-in do not expire. */
    public boolean isAdInvalidated() {
        return false;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        mainHandler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public String getAdvertiserName() {
        return "Ad";
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    /**
     * Always English; the SDK returns it in the device's language.
     */
    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdBodyText() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (loaded && listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
        // Posted as soon as views are registered, not when the ad becomes visible as in the SDK;
        // the media and icon views stay empty.
        mainHandler.post(() -> {
            if (loaded && listener != null) {
                listener.onLoggingImpression(this);
            }
        });
    }

    public void destroy() {
        // Only clears the flag, which silences later clicks and impressions.
        loaded = false;
    }

    public static final class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static final class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
