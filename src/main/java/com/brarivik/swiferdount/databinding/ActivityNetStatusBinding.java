package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityNetStatusBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final Button btnTest;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView trafficText;

  @NonNull
  public final TextView ipLabel;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityNetStatusBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnBack, Button btnTest, TextView timeText, TextView trafficText, TextView ipLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnTest = btnTest;
    this.timeText = timeText;
    this.trafficText = trafficText;
    this.ipLabel = ipLabel;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
