// Plain stand-in for the Meta Audience Network SDK (audience-network-sdk 6.x), which is not served here.
// No network and no real ad request: a load completes on the main thread and reports loaded.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The ad-choices corner of a native ad: an empty plain view. */
public class AdOptionsView extends LinearLayout {

    /**
     * Ignores both ads; the SDK's view shows their AdChoices icon.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
