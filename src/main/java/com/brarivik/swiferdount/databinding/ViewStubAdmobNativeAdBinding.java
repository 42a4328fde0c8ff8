/*
 * Exposes the views of a native ad layout as public final fields: the UnifiedNativeAdView root
 * plus its icon, headline, media view, rating bar, price, store and call-to-action button. The
 * constructor assigns them once in that order. This matches the order in which the concrete
 * binding passes its mapped slots 0 to 7, so code holding the binding reaches each view without an
 * id lookup.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public abstract class ViewStubAdmobNativeAdBinding extends ViewDataBinding {
  @NonNull
  public final UnifiedNativeAdView adView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final MediaView adIcon;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView storeText;

  @NonNull
  public final Button callToActionButton;

  protected ViewStubAdmobNativeAdBinding(Object _bindingComponent, View _root, int _localFieldCount, UnifiedNativeAdView adView, ImageView icon, TextView headlineText, MediaView adIcon, RatingBar ratingBar, TextView priceText, TextView storeText, Button callToActionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.icon = icon;
    this.headlineText = headlineText;
    this.adIcon = adIcon;
    this.ratingBar = ratingBar;
    this.priceText = priceText;
    this.storeText = storeText;
    this.callToActionButton = callToActionButton;
  }
}
