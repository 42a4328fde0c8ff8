/*
 * Checks how AdProviderRouter picks a provider singleton for a placement id from the config
 * AdConfigManager last parsed. Placement type and platform type together choose the provider, and
 * unknown ids, bad types or empty unit ids give null. Each test parses its own config first,
 * because the router reads the singleton's current config.
 */
package com.brarivik.swiferdount.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarivik.swiferdount.ad.admob.AppOpenAdProvider;
import com.brarivik.swiferdount.ad.admob.BannerAdProvider;
import com.brarivik.swiferdount.ad.admob.InterstitialAdProvider;
import com.brarivik.swiferdount.ad.admob.NativeAdProvider;
import com.brarivik.swiferdount.ad.admob.RewardedAdProvider;
import com.brarivik.swiferdount.ad.facebook.FacebookInterstitialAdProvider;
import com.brarivik.swiferdount.ad.facebook.FacebookNativeAdProvider;
import com.brarivik.swiferdount.ad.facebook.FacebookRewardedAdProvider;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdProviderRouterTest {

    @Test
    public void routesOnlyKnownPlacementsWithValidTypesAndUnitId() {
        // Five entries, each testing one rule: 312 is well formed but not one of the app's
        // placements, 301 has platform type 3, 302 has an empty unit id, and 303 and 304 are
        // valid; the two false flags pass plain JSON, unlike the asset test below.
        AdConfigManager.getInstance().parseConfig("{\"packageName\":\"p\",\"placements\":{"
                + "\"301\":{\"placementType\":1,\"platformType\":3,\"platformPlacementId\":\"u1\"},"
                + "\"302\":{\"placementType\":2,\"platformType\":1,\"platformPlacementId\":\"\"},"
                + "\"303\":{\"placementType\":2,\"platformType\":1,\"platformPlacementId\":\"u3\"},"
                + "\"304\":{\"placementType\":0,\"platformType\":0,\"platformPlacementId\":\"u4\"},"
                + "\"312\":{\"placementType\":2,\"platformType\":0,\"platformPlacementId\":\"u5\"}}}", false, false);
        AdProviderRouter router = AdProviderRouter.getInstance();
        assertNull(router.getProvider(312)); // not a placement of the app
        assertNull(router.getProvider(305)); // not in the config
        assertNull(router.getProvider(301)); // bad platform type
        assertNull(router.getProvider(302)); // empty unit id
        // Type 2 on platform 1 routes to FacebookInterstitialAdProvider and type 0 on platform 0
        // to AppOpenAdProvider; assertSame shows the router returns the singletons themselves.
        assertSame(FacebookInterstitialAdProvider.getInstance(), router.getProvider(303));
        assertSame(AppOpenAdProvider.getInstance(), router.getProvider(304));
    }

    @Test
    public void defaultConfigAssetRoutesEveryPlacement() throws Exception {
        // read as StartActivityModel.loadConfigFromAssets reads it, then decrypted and parsed
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("default.config")) {
            // Both flags are true, as for the stored asset; new String decodes with the platform's
            // default charset.
            AdConfigManager.getInstance().parseConfig(new String(in.readAllBytes()), true, true);
        }
        // Expected providers for placements 301 to 311 in order; InterstitialAdProvider at 303,
        // 307 and 311 shows several placements can share one provider.
        AdProvider[] expected = {BannerAdProvider.getInstance(), FacebookInterstitialAdProvider.getInstance(),
                InterstitialAdProvider.getInstance(), AppOpenAdProvider.getInstance(), RewardedAdProvider.getInstance(),
                FacebookRewardedAdProvider.getInstance(), InterstitialAdProvider.getInstance(),
                FacebookNativeAdProvider.getInstance(), AppOpenAdProvider.getInstance(),
                FacebookInterstitialAdProvider.getInstance(), InterstitialAdProvider.getInstance()};
        for (int i = 0; i < expected.length; i++) {
            // The failure message is the placement id, for example "306" for index 5.
            assertSame(String.valueOf(301 + i), expected[i], AdProviderRouter.getInstance().getProvider(301 + i));
        }
    }

    @Test
    public void admobAppOpenLoadTellsItsListenerAndADestroyedNativeAdIsNotReady() throws Exception {
        // Clearing the static field makes getInstance build a fresh AppOpenAdProvider that has to
        // load.
        Field instance = AppOpenAdProvider.class.getDeclaredField("instance"); // no ad cached by another test
        instance.setAccessible(true);
        instance.set(null, null);
        AdConfigManager.getInstance().parseConfig("{\"packageName\":\"p\",\"placements\":{"
                + "\"304\":{\"placementType\":0,\"platformType\":0,\"platformPlacementId\":\"u4\"},"
                + "\"308\":{\"placementType\":3,\"platformType\":0,\"platformPlacementId\":\"u8\"}}}", false, false);
        List<Integer> loaded = new ArrayList<>();
        // The listener records only successful loads; failures are dropped, so a failed load shows
        // up as an empty list at the check.
        AppOpenAdProvider.getInstance().load(RuntimeEnvironment.getApplication(), 304, new AdLoadListener() {
            @Override
            public void onAdLoaded(int placement) {
                loaded.add(placement);
            }

            @Override
            public void onAdFailedToLoad(int placement, String code) {
            }
        });
        NativeAdProvider nativeAds = NativeAdProvider.getInstance();
        // No listener is given; readiness is checked through isReady instead.
        nativeAds.load(RuntimeEnvironment.getApplication(), 308, null);
        // Idling the main looper runs the posted load callbacks before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one load, for placement 304, reached the listener.
        assertEquals(List.of(304), loaded);
        assertTrue(nativeAds.isReady(308));
        // After onDestroy the loaded native ad for 308 no longer counts as ready.
        nativeAds.onDestroy();
        assertFalse(nativeAds.isReady(308));
    }
}
