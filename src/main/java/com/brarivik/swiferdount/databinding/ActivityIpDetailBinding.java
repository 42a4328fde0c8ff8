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
  public final TextView timezoneValue;

  @NonNull
  public final TextView cityValue;

  @NonNull
  public final TextView ipLabel;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityIpDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView ivBack, TextView timezoneValue, TextView cityValue, TextView ipLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.timezoneValue = timezoneValue;
    this.cityValue = cityValue;
    this.ipLabel = ipLabel;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
