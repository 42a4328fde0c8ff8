package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemAppInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final ImageView imageFirst;

  protected ItemAppInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageSecond, TextView textFirst, ImageView imageFirst) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageSecond = imageSecond;
    this.textFirst = textFirst;
    this.imageFirst = imageFirst;
  }
}
