/*
 * Holds the NativeAdLayout root of a native ad container as the final adLayout field, set once by
 * the constructor. The layout exposes no other views.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.facebook.ads.NativeAdLayout;

public abstract class ViewStubFacebookNativeAdBinding extends ViewDataBinding {
  @NonNull
  public final NativeAdLayout adLayout;

  protected ViewStubFacebookNativeAdBinding(Object _bindingComponent, View _root, int _localFieldCount, NativeAdLayout adLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adLayout = adLayout;
  }
}
