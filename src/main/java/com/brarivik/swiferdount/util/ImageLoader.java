/*
 * Loads a drawable resource into an ImageView through Glide, cropped to a circle, with optional
 * placeholder and error images. A single shared instance is handed out by getInstance.
 */
package com.brarivik.swiferdount.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Passes 0 as both the placeholder and the error resource id.
     */
    public void showImage(int resourceId, ImageView targetView) {
        showImageWithPlaceholder(resourceId, targetView, 0, 0);
    }

    public void showImageWithPlaceholder(int resourceId, ImageView targetView, int placeholderResId, int errorResId) {
        // The request is bound to the view's context, so Glide ties the load to that context's
        // lifecycle; the circle crop is applied to the loaded bitmap.
        Glide.with(targetView.getContext())
                .load(resourceId)
                .placeholder(placeholderResId)
                .error(errorResId)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(targetView);
    }
}
