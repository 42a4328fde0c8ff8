/*
 * Forwards the display events of one app-open ad to ReportManager, tagging each event with the
 * session id fixed at construction. When the ad closes, it asks AppOpenManager to load the next
 * one.
 */
package com.brarivik.swiferdount.ad;

import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.analytics.ReportManager;

class AppOpenAdCallback implements AdShowListener {

    private String adSessionId;

    private AppOpenManager manager;

    AppOpenAdCallback(AppOpenManager manager, String adSessionId) {
        this.manager = manager;
        this.adSessionId = adSessionId;
    }

    // report types: 0 opened, 1 clicked, 2 closed
    @Override
    public void onAdOpened(int placement) {
        ReportManager.getInstance().reportAd(placement, 0, adSessionId);
    }

    @Override
    public void onAdClosed(int placement, boolean isTimeout, boolean isCompleted) {
        // A timed-out close sends no closed report, but the reload below still runs.
        if (!isTimeout) {
            ReportManager.getInstance().reportAd(placement, 2, adSessionId);
        }
        // Reloads after every close, whether it timed out or not, so a later showAppOpenAd can
        // find the provider ready.
        manager.loadAppOpenAd();
    }

    @Override
    public void onAdClicked(int placement) {
        ReportManager.getInstance().reportAd(placement, 1, adSessionId);
    }
}
