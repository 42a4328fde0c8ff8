package com.brarivik.swiferdount.ad.facebook;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

/**
 * Initialize the Facebook SDK.
 */
public class FacebookSdkInitializer {


  public static void initialize(Context context) {
    AudienceNetworkAds.initialize(context);
    enableTestMode(false);
  }

  /**
   * Enables the test mode for the Audience Network SDK.
   *
   * @param enabled whether test mode should be switched on
   */
  public static void enableTestMode(boolean enabled) {
    // False never reaches AdSettings, so passing it cannot switch test mode back off once enabled.
    if (!enabled) {
      return;
    }
    AdSettings.setTestMode(true);
  }
}
