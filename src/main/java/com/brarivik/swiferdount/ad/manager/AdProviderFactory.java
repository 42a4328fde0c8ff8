/*
 * Maps a placement id to the ad provider that serves it.
 */
package com.brarivik.swiferdount.ad.manager;

public interface AdProviderFactory {
    AdProvider getProvider(int placementId);
}
