/*
 * Holds typed references to a screen made of a back text and a RecyclerView, plus one bindable
 * click listener that the concrete subclass attaches to btnBack.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityPackageVpnBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBack;

  /**
   * This binding gives it no adapter or layout manager and never writes to it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityPackageVpnBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnBack, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.recyclerView = recyclerView;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
