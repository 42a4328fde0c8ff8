/*
 * Holds typed references to the views of the IP detail screen and one bindable click listener; the
 * concrete subclass finds the views and attaches the listener to the back view.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityIpDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView ivBack;

  @NonNull
  public final TextView addressValue;

  @NonNull
  public final TextView locationValue;

  @NonNull
  public final TextView callingCodeValue;

  /**
   * The shared click handler. The subclass's setter stores it here, and a binding pass later
   * attaches it to ivBack only.
   */
  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityIpDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView ivBack, TextView addressValue, TextView locationValue, TextView callingCodeValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.addressValue = addressValue;
    this.locationValue = locationValue;
    this.callingCodeValue = callingCodeValue;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
