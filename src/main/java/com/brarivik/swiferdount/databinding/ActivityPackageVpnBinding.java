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
  public final TextView leftSecond;

  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityPackageVpnBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView leftSecond, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftSecond = leftSecond;
    this.recyclerView = recyclerView;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
