// Plain stand-in for the Google Mobile Ads SDK (play-services-ads 19.x), which is not served here.
// No network and no real ad request: a load completes on the main thread and reports loaded.
package com.google.android.gms.ads.rewarded;

/** The reward the user earned; the app reads nothing from it. */
public interface RewardItem {
}
