/*
 * Holds the FrameLayout container and a View named icon for another server status layout. The
 * constructor assigns each once from views the subclass has located.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ServerOkingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View icon;

  protected ServerOkingBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, View icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.icon = icon;
  }
}
