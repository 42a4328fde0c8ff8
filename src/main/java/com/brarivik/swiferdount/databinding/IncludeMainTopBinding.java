/*
 * Exposes typed handles to a menuBtn text view, a regionBtn layout and a flagImage image, plus one
 * click listener that a subclass applies to menuBtn and regionBtn but not to the image.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class IncludeMainTopBinding extends ViewDataBinding {
  @NonNull
  public final TextView menuBtn;

  @NonNull
  public final LinearLayout regionBtn;

  @NonNull
  public final ImageView flagImage;

  /**
   * Null is accepted and, once bound, clears the views' click listeners.
   */
  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected IncludeMainTopBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView menuBtn, LinearLayout regionBtn, ImageView flagImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuBtn = menuBtn;
    this.regionBtn = regionBtn;
    this.flagImage = flagImage;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
