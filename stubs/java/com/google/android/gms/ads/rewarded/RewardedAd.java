// Plain stand-in for the Google Mobile Ads SDK (play-services-ads 19.x), which is not served here.
// No network and no real ad request: a load completes on the main thread and reports loaded.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

/** The rewarded ad of the 19.x API. show() reports opened and the reward, then closed; a shown ad is used up. */
public final class RewardedAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        mainHandler.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            mainHandler.post(() -> callback.onRewardedAdFailedToShow(new AdError("The ad is not ready.")));
            return;
        }
        loaded = false;
        // The reward comes right after opening here; the SDK grants it only once the user has
        // watched enough of the ad.
        mainHandler.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
            });
        });
        mainHandler.post(callback::onRewardedAdClosed);
    }
}
