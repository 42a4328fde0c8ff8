/*
 * Chooses the singleton ad provider for a placement id. It looks the placement up in
 * AdConfigManager, validates the placement's codes with AdValidator, then dispatches on platform
 * type and placement type. Every failed check returns null, so callers must handle a missing
 * provider.
 */
package com.brarivik.swiferdount.ad.manager;

import android.text.TextUtils;

import com.brarivik.swiferdount.ad.admob.AppOpenAdProvider;
import com.brarivik.swiferdount.ad.admob.BannerAdProvider;
import com.brarivik.swiferdount.ad.admob.InterstitialAdProvider;
import com.brarivik.swiferdount.ad.admob.NativeAdProvider;
import com.brarivik.swiferdount.ad.admob.RewardedAdProvider;
import com.brarivik.swiferdount.ad.facebook.FacebookBannerAdProvider;
import com.brarivik.swiferdount.ad.facebook.FacebookInterstitialAdProvider;
import com.brarivik.swiferdount.ad.facebook.FacebookNativeAdProvider;
import com.brarivik.swiferdount.ad.facebook.FacebookRewardedAdProvider;
import com.brarivik.swiferdount.ad.model.AdModels;
import com.brarivik.swiferdount.ad.validator.AdValidator;

public class AdProviderRouter implements AdProviderFactory {

    private static AdProviderRouter instance;

    private AdProviderRouter(){
    }

    public static AdProviderRouter getInstance() {
        if (instance == null) {
            synchronized (AdProviderRouter.class) {
                if (instance == null) {
                    instance = new AdProviderRouter();
                }
            }
        }
        return instance;
    }

    @Override
    public AdProvider getProvider(int placementId) {
        // Rejects ids outside the fixed valid set before the config is consulted at all.
        if (!AdValidator.isValidPlacementId(placementId)){
            return null;
        }
        AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
        if (placement == null){
            return null;
        }
        int platform = placement.platformType;
        int product = placement.placementType;
        String platformPlacementId = placement.platformPlacementId;
        if (!AdValidator.isValidPlatformType(platform)){
            return null;
        }
        if (!AdValidator.isValidPlacementType(product)){
            return null;
        }
        // A placement without a platform unit id has nothing to load, so it gets no provider.
        if (TextUtils.isEmpty(platformPlacementId)){
            return null;
        }
        // Platform 0 uses the admob package classes: product 0 is app open, 1 banner, 2
        // interstitial, 3 native and 4 rewarded. For example, platformType 0 with placementType 2
        // returns InterstitialAdProvider.
        if (platform == 0){
            if (product == 0){
                return AppOpenAdProvider.getInstance();
            }else if (product == 1){
                return BannerAdProvider.getInstance();
            }else if (product == 2){
                return InterstitialAdProvider.getInstance();
            }else if (product == 3){
                return NativeAdProvider.getInstance();
            }else if (product == 4){
                return RewardedAdProvider.getInstance();
            }else{
                return null;
            }
        }else if (platform == 1){
            // Platform 1 uses the facebook package classes and has no app-open provider, so
            // product 0 returns null.
            if (product == 0){
                return null;
            }else if (product == 1){
                return FacebookBannerAdProvider.getInstance();
            }else if (product == 2){
                return FacebookInterstitialAdProvider.getInstance();
            }else if (product == 3){
                return FacebookNativeAdProvider.getInstance();
            }else if (product == 4){
                return FacebookRewardedAdProvider.getInstance();
            }else {
                return null;
            }
        }
        // Reached by platform values that pass validation but are neither 0 nor 1.
        return null;
    }
}
