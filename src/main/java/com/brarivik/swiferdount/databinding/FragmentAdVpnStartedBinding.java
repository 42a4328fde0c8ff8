/*
 * Exposes typed handles to three text views named ipText, locationText and callingCodeText, which
 * a subclass fills through the constructor; no bindable variables are declared, so text is set on
 * the views directly.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentAdVpnStartedBinding extends ViewDataBinding {
  @NonNull
  public final TextView ipText;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView callingCodeText;

  protected FragmentAdVpnStartedBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView ipText, TextView locationText, TextView callingCodeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ipText = ipText;
    this.locationText = locationText;
    this.callingCodeText = callingCodeText;
  }
}
