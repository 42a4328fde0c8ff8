/*
 * Exposes typed handles to three buttons and a tip text view, plus one click listener that a
 * subclass applies to all three buttons when setOnclickListener is called.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class IncludeConnectedBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddTime;

  @NonNull
  public final Button btnReconnect;

  @NonNull
  public final Button btnKeepBg;

  @NonNull
  public final TextView timeTipView;

  /**
   * Bindable so that a change can be announced to property callbacks; the listener is not attached
   * to any view until the next binding pass.
   */
  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected IncludeConnectedBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnAddTime, Button btnReconnect, Button btnKeepBg, TextView timeTipView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddTime = btnAddTime;
    this.btnReconnect = btnReconnect;
    this.btnKeepBg = btnKeepBg;
    this.timeTipView = timeTipView;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}
