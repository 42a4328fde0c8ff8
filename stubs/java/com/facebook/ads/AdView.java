// Plain stand-in for the Meta Audience Network SDK (audience-network-sdk 6.x), which is not served here.
// No network and no real ad request: a load completes on the main thread and reports loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: once loaded, a plain view with the word "Ad" that reports its impression and clicks. */
public class AdView extends FrameLayout implements Ad {

    private final AdSize adSize;

    /**
     * The placement id is ignored.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        AdListener listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            float density = getResources().getDisplayMetrics().density;
            TextView label = new TextView(getContext());
            label.setText("Ad");
            label.setGravity(Gravity.CENTER);
            removeAllViews();
            addView(label, new LayoutParams(adSize.width < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.width * density),
                    (int) (adSize.height * density)));
            if (listener != null) {
                setOnClickListener(v -> listener.onAdClicked(this));
                listener.onAdLoaded(this);
                // The impression is reported straight after load, even if the view is never on
                // screen; the SDK logs it once the banner is seen.
                listener.onLoggingImpression(this);
            }
        });
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static final class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
