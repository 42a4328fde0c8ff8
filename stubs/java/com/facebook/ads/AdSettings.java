// Plain stand-in for the Meta Audience Network SDK (audience-network-sdk 6.x), which is not served here.
// No network and no real ad request: a load completes on the main thread and reports loaded.
package com.facebook.ads;

public final class AdSettings {

    private static boolean testMode;

    private AdSettings() {
    }

    /**
     * Stored but read nowhere, unlike the SDK's test-ad switch.
     */
    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }
}
