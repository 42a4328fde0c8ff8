/*
 * Handles for the config screen's back button, setting row, switch container and switch icon. One
 * bindable click listener is wired by the concrete binding to the first three.
 */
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
  public final ConstraintLayout settingRow;

  @NonNull
  public final FrameLayout switchView;

  @NonNull
  public final ImageView switchIcon;

  /**
   * Shared by the back button, setting row and switch container. The icon gets none from the
   * binding.
   */
  @Bindable
  protected View.OnClickListener mOnclickListener;

  /**
   * Fills each handle once. Being final, they name the same views for the binding's life.
   */
  protected ActivityConfigBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnBack, ConstraintLayout settingRow, FrameLayout switchView, ImageView switchIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.settingRow = settingRow;
    this.switchView = switchView;
    this.switchIcon = switchIcon;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
