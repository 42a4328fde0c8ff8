// Plain stand-in for the Google Mobile Ads SDK (play-services-ads 19.x), which is not served here.
// No network and no real ad request: a load completes on the main thread and reports loaded.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

/**
 * A loaded native ad with the headline "Ad" and a call to action; it has no icon, media, store,
 * price or rating. Its impression and clicks come from the UnifiedNativeAdView it is set on.
 */
public final class UnifiedNativeAd {

    private final AdListener adListener;
    private boolean destroyed;

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getBody() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    /**
     * This only stops this ad's impression and click callbacks; the SDK's destroy also frees the
     * ad's resources.
     */
    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (!destroyed && adListener != null) {
            adListener.onAdImpression();
        }
    }

    void performClick() {
        if (!destroyed && adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
