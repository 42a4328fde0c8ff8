/*
 * Exposes the views of an app list row as public final fields: an icon, a name label and a check
 * mark image. The constructor assigns each once from views the concrete binding has already
 * located.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemAppInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appNameText;

  @NonNull
  public final ImageView checkImage;

  protected ItemAppInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView appIcon, TextView appNameText, ImageView checkImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIcon = appIcon;
    this.appNameText = appNameText;
    this.checkImage = checkImage;
  }
}
