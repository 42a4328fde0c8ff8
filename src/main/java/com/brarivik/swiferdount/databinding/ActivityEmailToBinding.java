package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityEmailToBinding extends ViewDataBinding {
  @NonNull
  public final TextView ivBack;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView sendIcon;

  @NonNull
  public final ImageView attachIcon;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityEmailToBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView ivBack, ImageView backIcon, ImageView sendIcon, ImageView attachIcon, ImageView cameraIcon, ImageView contactIcon, Button submitBtn, EditText messageInput, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.backIcon = backIcon;
    this.sendIcon = sendIcon;
    this.attachIcon = attachIcon;
    this.cameraIcon = cameraIcon;
    this.contactIcon = contactIcon;
    this.submitBtn = submitBtn;
    this.messageInput = messageInput;
    this.titleText = titleText;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
