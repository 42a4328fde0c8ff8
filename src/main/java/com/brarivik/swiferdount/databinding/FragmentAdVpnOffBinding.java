/*
 * Exposes typed handles to an icon and four text views named ipText, durationText, rxText and
 * txText, which a subclass fills through the constructor; the type declares no bindable variables,
 * so values are set on the views directly.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentAdVpnOffBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView ipText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView rxText;

  @NonNull
  public final TextView txText;

  protected FragmentAdVpnOffBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, TextView ipText, TextView durationText, TextView rxText, TextView txText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.ipText = ipText;
    this.durationText = durationText;
    this.rxText = rxText;
    this.txText = txText;
  }
}
