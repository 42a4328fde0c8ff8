package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemFaqBinding extends ViewDataBinding {
  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textFirst;

  protected ItemFaqBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textSecond, TextView textFirst) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textSecond = textSecond;
    this.textFirst = textFirst;
  }
}
