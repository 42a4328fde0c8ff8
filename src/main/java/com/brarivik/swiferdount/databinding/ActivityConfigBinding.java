package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityConfigBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final ConstraintLayout constraintLayout5;

  @NonNull
  public final FrameLayout switchView;

  @NonNull
  public final ImageView secondIcon;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityConfigBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnBack, ConstraintLayout constraintLayout5, FrameLayout switchView, ImageView secondIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.constraintLayout5 = constraintLayout5;
    this.switchView = switchView;
    this.secondIcon = secondIcon;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
