/*
 * Handles for the about screen: a back button and two bindable values. The values are a click
 * listener and a version string, which the concrete binding shows in a text view it keeps private.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityDonutAboutBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBack;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  /**
   * Shown in the text view that the concrete binding holds as its own field.
   */
  @Bindable
  protected String mVersion;

  /**
   * Only the back button is a public handle. The version text view stays inside the concrete
   * binding.
   */
  protected ActivityDonutAboutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);

  public abstract void setVersion(@Nullable String version);
}
