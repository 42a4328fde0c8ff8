/*
 * Base type for a layout whose only captured view is its root; it adds no fields or variables to
 * ViewDataBinding.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BoxOutterBinding extends ViewDataBinding {
  protected BoxOutterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
