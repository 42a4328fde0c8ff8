/*
 * Exposes a typed handle to one message text view of a layout, filled by a subclass through the
 * constructor; no bindable variables exist.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentAdDurationBinding extends ViewDataBinding {
  @NonNull
  public final TextView messageText;

  protected FragmentAdDurationBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
  }
}
