// Plain stand-in for the Meta Audience Network SDK (audience-network-sdk 6.x), which is not served here.
// No network and no real ad request: a load completes on the main thread and reports loaded.
package com.facebook.ads;

import android.app.Activity;

/** The SDK's full-screen ad activity; the app only compares against it. */
public class AudienceNetworkActivity extends Activity {
}
