/*
 * Exposes typed handles to three text views named extraAddTime, extraReconnect and extraKeepBg,
 * plus one click listener that a subclass applies to all three when setOnclickListener is called;
 * the abstract setter lets callers assign it without knowing the subclass.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class IncludeMainTestBinding extends ViewDataBinding {
  @NonNull
  public final TextView extraAddTime;

  @NonNull
  public final TextView extraReconnect;

  @NonNull
  public final TextView extraKeepBg;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected IncludeMainTestBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView extraAddTime, TextView extraReconnect, TextView extraKeepBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.extraAddTime = extraAddTime;
    this.extraReconnect = extraReconnect;
    this.extraKeepBg = extraKeepBg;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
