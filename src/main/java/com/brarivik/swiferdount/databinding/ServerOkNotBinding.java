/*
 * Gives typed access to a status layout's FrameLayout container and a View named okIcon. Both are
 * assigned once in the constructor and never reassigned.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ServerOkNotBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View okIcon;

  protected ServerOkNotBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, View okIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.okIcon = okIcon;
  }
}
