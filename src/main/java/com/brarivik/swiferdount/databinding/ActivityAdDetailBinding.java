/*
 * Typed handles to the views of the ad detail layout, plus one bindable click listener. The
 * concrete binding fills the final fields once and applies the listener on rebind. Two handles are
 * stub proxies, whose inner views exist only after those stubs are inflated.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class ActivityAdDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView backIcon;

  @NonNull
  public final TextView closeIcon;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewStubProxy topStub;

  @NonNull
  public final FrameLayout fragment;

  @NonNull
  public final TextView secondaryButton;

  @NonNull
  public final ViewStubProxy bottomStub;

  /**
   * One listener shared by the back, close and primary views. Setting it marks the binding dirty
   * for the next rebind.
   */
  @Bindable
  protected View.OnClickListener mOnclickListener;

  /**
   * _localFieldCount is the number of observable fields the binding tracks. The concrete binding
   * passes 0 because none are observed.
   */
  protected ActivityAdDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView backIcon, TextView closeIcon, Button primaryButton, TextView titleText, ViewStubProxy topStub, FrameLayout fragment, TextView secondaryButton, ViewStubProxy bottomStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.closeIcon = closeIcon;
    this.primaryButton = primaryButton;
    this.titleText = titleText;
    this.topStub = topStub;
    this.fragment = fragment;
    this.secondaryButton = secondaryButton;
    this.bottomStub = bottomStub;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
