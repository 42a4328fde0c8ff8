/*
 * Wraps Mobile Ads SDK setup for the ad providers. initialize starts the SDK and then applies a
 * child-directed, under-age, G-rated request configuration. createAdRequest builds the plain
 * request that the interstitial and native loaders send. getAdSize sizes adaptive banners from the
 * foreground activity that AppOpenManager tracks.
 */
package com.brarivik.swiferdount.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.brarivik.swiferdount.ad.AppOpenManager;

public class AdHelper {

    /**
     * Returns an anchored adaptive banner size for the current orientation, with the width
     * measured in dp from the foreground activity's display.
     */
    public static AdSize getAdSize(){
        Activity activity = AppOpenManager.getInstance().getCurrentActivity();
        if (activity == null){
            // Without a foreground activity there is no window to measure, so the smart-banner
            // size is used instead.
            return AdSize.SMART_BANNER;
        }
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. For example, 1080 px at density 2.625 gives 411.43, which the int
        // cast truncates to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static void initialize(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The completion callback is empty, so nothing waits for initialization, and the request
        // configuration is applied as soon as initialize returns.
        applyRequestConfiguration();
    }

    public static AdRequest createAdRequest(){
        return new AdRequest.Builder().build();
    }

    /**
     * Starts from the SDK's current configuration and overrides only these three fields, so any
     * other settings already made are kept.
     */
    public static void applyRequestConfiguration(){
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }
}
