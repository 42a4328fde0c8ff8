/*
 * Handles for the email feedback screen: a back button, five star images, a submit button, the
 * message field and its counter. The bindable click listener is applied by the concrete binding to
 * every clickable handle.
 */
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
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final TextView countText;

  /**
   * Serves the back button, all five stars and the submit button. The message field and counter
   * get none.
   */
  @Bindable
  protected View.OnClickListener mOnclickListener;

  /**
   * Fills every handle once. Being final, they name the same views for the binding's life.
   */
  protected ActivityEmailToBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView ivBack, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, Button submitBtn, EditText messageInput, TextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.submitBtn = submitBtn;
    this.messageInput = messageInput;
    this.countText = countText;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
