/*
 * Gives typed access to a speed display's views: a LinearLayout and two TextViews for download and
 * upload speed. Each is a public final field, so code holding the binding can reach it without an
 * id lookup.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class IncludeSpeedInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout speedLayout;

  @NonNull
  public final TextView downloadSpeedText;

  @NonNull
  public final TextView uploadSpeedText;

  /**
   * Assigns each view once. _localFieldCount goes to ViewDataBinding as the number of observed
   * fields.
   */
  protected IncludeSpeedInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout speedLayout, TextView downloadSpeedText, TextView uploadSpeedText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.speedLayout = speedLayout;
    this.downloadSpeedText = downloadSpeedText;
    this.uploadSpeedText = uploadSpeedText;
  }
}
