// Plain stand-in for the Google Mobile Ads SDK (play-services-ads 19.x), which is not served here.
// No network and no real ad request: a load completes on the main thread and reports loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: once loaded, a plain view with the word "Ad". A click opens nothing and closes again. */
public final class AdView extends FrameLayout {

    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        // A click here only fires these callbacks; the SDK's banner opens the ad's landing page.
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdClicked();
                adListener.onAdClosed();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * A second call just replaces the ID here; the SDK throws IllegalStateException once an ID is
     * set.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            float density = getResources().getDisplayMetrics().density;
            TextView label = new TextView(getContext());
            label.setText("Ad");
            label.setGravity(Gravity.CENTER);
            removeAllViews();
            addView(label, new LayoutParams(adSize.width < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.width * density),
                    (int) (adSize.height * density)));
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }
}
