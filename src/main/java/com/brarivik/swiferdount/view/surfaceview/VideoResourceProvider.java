/*
 * A single shared instance that builds android.resource uris from the package name and a raw
 * resource id.
 */
package com.brarivik.swiferdount.view.surfaceview;

import android.content.Context;
import android.net.Uri;

import com.brarivik.swiferdount.R;

/**
 * Hands out the background clips the video views play, as resource uris. Only one placeholder
 * clip ships, so every number gets it.
 */
public class VideoResourceProvider {
    private static final VideoResourceProvider INSTANCE = new VideoResourceProvider();

    public static VideoResourceProvider getInstance() {
        return INSTANCE;
    }

    public Uri getVideo(Context context, int index) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.splash_video);
    }
}
